/*
 * Adds nothing to DriverResponse, giving driver contact replies a type of their own.
 */
package co.ralbelix.driver.data.entities.responses.Contact;

import co.ralbelix.driver.data.entities.responses.DriverResponse;

public class DriverContactResponse extends DriverResponse{
}
