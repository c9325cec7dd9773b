/*
 * Adds nothing to DriverResponse; only the class name differs.
 */
package co.ralbelix.driver.data.entities.responses;

public class DriverAcknowledgeRequestsResponse extends DriverResponse {

}
