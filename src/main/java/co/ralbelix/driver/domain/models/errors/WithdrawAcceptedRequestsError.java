/*
 * Error type with no members of its own beyond the base Error.
 */
package co.ralbelix.driver.domain.models.errors;

public class WithdrawAcceptedRequestsError extends co.ralbelix.common.domain.models.errors.Error {
}
