/*
 * Defines no members; every field and method comes from DriverResponse.
 */
package co.ralbelix.driver.data.entities.responses;

public class EndRideResponse extends DriverResponse {

}
