/*
 * Login error variant adding nothing beyond what LoginError inherits.
 */
package co.ralbelix.driver.domain.models.errors.OAuth;

public class RePlainLoginError extends LoginError {
}
