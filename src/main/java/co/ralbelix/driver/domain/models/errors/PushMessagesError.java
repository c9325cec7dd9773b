/*
 * Subclass of Error with no members. Two page-specific errors extend it.
 */
package co.ralbelix.driver.domain.models.errors;

import co.ralbelix.common.domain.models.errors.Error;

public class PushMessagesError extends Error {
}
