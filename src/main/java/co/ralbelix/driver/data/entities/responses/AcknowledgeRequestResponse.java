/*
 * A DriverResponse with no extra fields, typed for this acknowledge reply.
 */
package co.ralbelix.driver.data.entities.responses;

public class AcknowledgeRequestResponse extends DriverResponse {

}
