/*
 * Adds no members; all fields and behaviour come from DriverResponse.
 */
package co.ralbelix.driver.data.entities.responses;

public class AcknowledgeWonResponse extends DriverResponse {

}
