/*
 * Fetches incentives through a REST client built for API version 2 and returns nothing to the
 * caller. The outcome is posted later on the shared REST event bus, so callers must listen on that
 * bus to get either the daily incentives list or a mapped error. The companion hands out one
 * shared instance.
 */
package co.ralbelix.driver.data.repository.incentives

import co.ralbelix.common.data.clients.RestClient
import co.ralbelix.common.data.entities.mappers.ErrorMapper
import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.driver.data.clients.incentives.IncentivesClient
import co.ralbelix.driver.data.entities.responses.incentives.IncentivesResponseRaw
import co.ralbelix.driver.domain.models.errors.incentives.WeeklyIncentivesError
import co.ralbelix.driver.domain.repository.incentives.IncentivesDataSource
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class IncentivesRepository : IncentivesDataSource {

    /**
     * Created when the repository is constructed, so every caller of getInstance uses this same
     * client.
     */
    private var incentivesClient: IncentivesClient = RestClient.setApiVersion2().create(IncentivesClient::class.java)

    /**
     * Returns at once; Retrofit later calls either success or failure, and each of these posts one
     * event on the bus.
     */
    override fun getIncentives() {
        incentivesClient.getIncentives(object : Callback<IncentivesResponseRaw> {


            override fun success(responseRaw: IncentivesResponseRaw, response: Response) {
                BusProvider.getRestBusInstance().post(responseRaw.toDailyIncentivesList())
            }

            override fun failure(error: RetrofitError) {
                // The Retrofit error is mapped together with a WeeklyIncentivesError before it is
                // posted.
                BusProvider.getRestBusInstance().post(ErrorMapper().transform(WeeklyIncentivesError(), error))
            }
        })
    }

    companion object {
        private var instance: IncentivesDataSource? = null

        @JvmStatic
        fun getInstance(): IncentivesDataSource {
            // The instance is created on the first call, and every later call returns that same
            // object.
            if (instance == null) instance = IncentivesRepository()
            return instance as IncentivesDataSource
        }
    }

}
