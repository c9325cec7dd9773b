package co.ralbelix.common.data.entities.responses

/**
 * Empty response from Push Notification read
 */
class ReadPushNotificationResponse: TBResponse()
