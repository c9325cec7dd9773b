/*
 * Declares nothing of its own, so it reads exactly the DriverResponse fields under its own type
 * name.
 */
package co.ralbelix.driver.data.entities.responses;

public class CreateNewDriverAccountResponse extends DriverResponse {
}
