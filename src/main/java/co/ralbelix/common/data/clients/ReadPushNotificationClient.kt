/*
 * Retrofit 1 callback client that POSTs to the push-notification callback path for one item id,
 * delivering the parsed response to a callback.
 */
package co.ralbelix.common.data.clients

import co.ralbelix.common.data.entities.responses.ReadPushNotificationResponse
import retrofit.Callback
import retrofit.http.Body
import retrofit.mime.TypedString
import retrofit.http.POST
import retrofit.http.Path

interface ReadPushNotificationClient {
    /**
     * The id fills the path segment, and the caller supplies the string body.
     */
    @POST("/callback/notification/push/{id_item}")
    fun readPushNotification(
            @Path("id_item") id_item: String,
            @Body empty: TypedString,
            cb: Callback<ReadPushNotificationResponse>)
}
