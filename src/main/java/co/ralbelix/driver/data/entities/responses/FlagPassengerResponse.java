/*
 * A DriverResponse subclass with no additions, naming this reply type.
 */
package co.ralbelix.driver.data.entities.responses;

public class FlagPassengerResponse extends DriverResponse {

}
