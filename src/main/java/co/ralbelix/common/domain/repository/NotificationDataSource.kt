/*
 * Contract for marking a push notification as read, identified by its String id.
 */
package co.ralbelix.common.domain.repository

interface NotificationDataSource {
    fun readPushNotification(id: String)
}
