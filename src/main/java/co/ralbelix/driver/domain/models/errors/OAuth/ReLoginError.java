/*
 * Error type outside the LoginError hierarchy, adding only an empty constructor.
 */
package co.ralbelix.driver.domain.models.errors.OAuth;

public class ReLoginError extends co.ralbelix.common.domain.models.errors.Error {
    public ReLoginError() {
    }
}
