/*
 * A DriverResponse subclass that adds no members.
 */
package co.ralbelix.driver.data.entities.responses;

public class StartRideResponse extends DriverResponse {

}
