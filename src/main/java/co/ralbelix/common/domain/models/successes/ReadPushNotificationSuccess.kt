/*
 * A Success that carries the id of the push notification that was read.
 */
package co.ralbelix.common.domain.models.successes

class ReadPushNotificationSuccess(val notificationId: String): Success()
