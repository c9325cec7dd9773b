/*
 * Login error variant with no fields or checks of its own.
 */
package co.ralbelix.driver.domain.models.errors.OAuth;

public class PlainLoginError extends LoginError {
}
