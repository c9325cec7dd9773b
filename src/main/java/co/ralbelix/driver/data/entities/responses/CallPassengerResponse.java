/*
 * Declares no members of its own beyond those in DriverResponse.
 */
package co.ralbelix.driver.data.entities.responses;

public class CallPassengerResponse extends DriverResponse {

}
