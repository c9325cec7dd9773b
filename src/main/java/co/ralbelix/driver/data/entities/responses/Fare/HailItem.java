/*
 * Field-less type; Gson reads a JSON object into it and keeps none of its keys.
 */
package co.ralbelix.driver.data.entities.responses.Fare;

public class HailItem {
}
