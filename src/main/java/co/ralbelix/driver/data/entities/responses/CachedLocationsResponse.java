/*
 * An empty DriverResponse subclass that names this reply type separately.
 */
package co.ralbelix.driver.data.entities.responses;

public class CachedLocationsResponse extends DriverResponse {

}
