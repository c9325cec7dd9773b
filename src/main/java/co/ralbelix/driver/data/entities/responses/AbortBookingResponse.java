/*
 * Adds nothing to DriverResponse; it only gives this reply its own type.
 */
package co.ralbelix.driver.data.entities.responses;

public class AbortBookingResponse extends DriverResponse {

}
