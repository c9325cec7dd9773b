/*
 * An empty DriverResponse subclass giving this reply a separate type.
 */
package co.ralbelix.driver.data.entities.responses;

public class NoShowPassengerResponse extends DriverResponse {

}
