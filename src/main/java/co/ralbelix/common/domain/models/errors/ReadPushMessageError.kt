package co.ralbelix.common.domain.models.errors

/**
 * Exception to be thrown when there was an error in read push message.
 */
class ReadPushMessageError : Error() { }
