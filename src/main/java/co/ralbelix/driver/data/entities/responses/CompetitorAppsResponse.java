/*
 * Inherits everything from DriverResponse and defines no fields or methods.
 */
package co.ralbelix.driver.data.entities.responses;

public class CompetitorAppsResponse extends DriverResponse {

}
