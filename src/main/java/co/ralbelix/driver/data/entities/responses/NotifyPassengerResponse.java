/*
 * Declares nothing beyond what DriverResponse already provides.
 */
package co.ralbelix.driver.data.entities.responses;

public class NotifyPassengerResponse extends DriverResponse {

}
