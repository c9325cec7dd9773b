/*
 * Tells the backend that the emergency phone was called for a booking, using a client built for
 * API version 2. The outcome is posted on the shared REST bus instead of being returned. Being a
 * Kotlin object, the repository holds a single client for the whole process.
 */
package co.ralbelix.driver.data.repository.safetyKit

import co.ralbelix.common.data.clients.RestClient
import co.ralbelix.common.data.entities.mappers.ErrorMapper
import co.ralbelix.common.data.entities.mappers.SuccessMapper
import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.common.domain.models.successes.Success
import co.ralbelix.driver.data.clients.safetyKit.EmergencyClient
import co.ralbelix.driver.data.entities.responses.safetyKit.EmergencyCallRaw
import co.ralbelix.driver.domain.models.safetyKit.EmergencyCallError
import co.ralbelix.driver.domain.models.safetyKit.EmergencyCallResponse
import co.ralbelix.driver.domain.repository.safetyKit.EmergencyDataSource
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

object EmergencyRepository : EmergencyDataSource {

    /**
     * Created when the object is first accessed, and shared by every later call.
     */
    private val client = RestClient.setApiVersion2().create(EmergencyClient::class.java)


    override fun emergencyPhoneCalled(idBooking: String) {
        client.emergencyPhoneCall(idBooking, object : Callback<EmergencyCallRaw> {

            override fun success(t: EmergencyCallRaw, response: Response) {
                // The raw body is ignored. A new EmergencyCallResponse, cast to Success, is mapped
                // with the HTTP response and then posted.
                BusProvider.getRestBusInstance().post(SuccessMapper().transform(EmergencyCallResponse() as Success, response))
            }

            override fun failure(error: RetrofitError) {
                // A failure posts an error mapped from EmergencyCallError and the Retrofit error,
                // so subscribers get one event per call either way.
                BusProvider.getRestBusInstance().post(
                        ErrorMapper().transform(EmergencyCallError(), error)
                )
            }
        })
    }
}
