/*
 * Adds nothing to DriverResponseWithMultipleState and reuses its state and links.
 */
package co.ralbelix.driver.data.entities.responses;

public class MessagePassengerResponse extends DriverResponseWithMultipleState {

}
