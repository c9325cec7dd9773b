/*
 * Marks a push notification as read on the server and reports the outcome on the REST event bus
 * rather than returning it. One lazily built instance holds a single Retrofit client, and callers
 * learn the result only by listening for the success or error event.
 */
package co.ralbelix.common.data.repository

import co.ralbelix.common.data.clients.ReadPushNotificationClient
import co.ralbelix.common.data.clients.RestClient
import co.ralbelix.common.data.entities.responses.ReadPushNotificationResponse
import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.common.domain.models.errors.ReadPushMessageError
import co.ralbelix.common.domain.models.successes.ReadPushNotificationSuccess
import co.ralbelix.common.domain.repository.NotificationDataSource
import retrofit.Callback
import retrofit.mime.TypedString
import retrofit.RetrofitError
import retrofit.client.Response

class NotificationRepository : NotificationDataSource {

    private val client: ReadPushNotificationClient = RestClient.setApiVersion2().create(ReadPushNotificationClient::class.java)

    override fun readPushNotification(id: String) {

        // The request sends an empty TypedString body. The success event carries the id so
        // listeners can tell which notification was read, but the error event carries no id.
        client.readPushNotification(id, TypedString(""), object : Callback<ReadPushNotificationResponse> {
            override fun success(readPushNotificationResponse: ReadPushNotificationResponse?, response: Response?) {
                BusProvider.getRestBusInstance().post(ReadPushNotificationSuccess(id))
            }

            override fun failure(error: RetrofitError?) {
                BusProvider.getRestBusInstance().post(ReadPushMessageError())
            }
        })
    }

    companion object {
        @JvmStatic
        val INSTANCE: NotificationRepository by lazy {
            NotificationRepository() }
    }
}
