package co.ralbelix.driver.domain.models.errors;

import co.ralbelix.common.domain.models.errors.Error;

/**
 * Marker subtype only; callers distinguish this failure by its class.
 */
public class MessagePassengerCancelError extends Error {
}
