/*
 * Field-less type; any JSON object read into it keeps nothing.
 */
package co.ralbelix.driver.data.entities.responses;

public class GeofencingPoi {
}
