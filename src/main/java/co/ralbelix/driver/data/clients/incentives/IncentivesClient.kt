/*
 * Retrofit interface with a single asynchronous GET that returns the driver's incentive progress
 * through its callback.
 */
package co.ralbelix.driver.data.clients.incentives

import co.ralbelix.driver.data.entities.responses.incentives.IncentivesResponseRaw
import retrofit.Callback
import retrofit.http.GET

interface IncentivesClient {

    @GET(INCENTIVES)
    fun getIncentives(cb: Callback<IncentivesResponseRaw>)

    private companion object {
        const val INCENTIVES = "/driver/incentives/progress"
    }
}
