/*
 * An empty subclass of DriverResponse with no fields or methods.
 */
package co.ralbelix.driver.data.entities.responses;

public class DriverResponseResponse extends DriverResponse {

}
