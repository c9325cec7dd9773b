/*
 * Adds no fields or methods to DriverResponse; only its type differs.
 */
package co.ralbelix.driver.data.entities.responses;

public class LogDriverBackgroundResponse extends DriverResponse {

}
