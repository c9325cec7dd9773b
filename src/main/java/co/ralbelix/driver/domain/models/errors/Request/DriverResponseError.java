/*
 * Error type with no members beyond the common base Error.
 */
package co.ralbelix.driver.domain.models.errors.Request;

public class DriverResponseError extends co.ralbelix.common.domain.models.errors.Error {
}
