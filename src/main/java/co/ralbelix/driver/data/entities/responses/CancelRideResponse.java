/*
 * A DriverResponse subclass adding nothing, used as a distinct reply type.
 */
package co.ralbelix.driver.data.entities.responses;

public class CancelRideResponse extends DriverResponse {

}
