/*
 * Narrows PushMessagesError by type only, so an instanceof PushMessagesError check also matches
 * it.
 */
package co.ralbelix.driver.domain.models.errors;

public class PushMessagesNextPageError extends PushMessagesError {
}
