package co.ralbelix.driver.data.clients.safetyKit

import co.ralbelix.driver.data.entities.responses.safetyKit.EmergencyCallRaw
import retrofit.Callback
import retrofit.http.Field
import retrofit.http.FormUrlEncoded
import retrofit.http.POST

/**
 * Posts the booking id as a form field to the emergency service endpoint and returns the parsed
 * result through the callback.
 */
interface EmergencyClient {

    @FormUrlEncoded
    @POST("/service/emergency")
    fun emergencyPhoneCall(@Field("id_booking") idBooking: String, callback: Callback<EmergencyCallRaw>)
}
