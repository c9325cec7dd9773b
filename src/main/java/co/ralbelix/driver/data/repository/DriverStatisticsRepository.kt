/*
 * Fetches driver statistics over REST and reports the result on the REST event bus instead of
 * returning it. On success it posts the mapped statistics model; on failure it posts a
 * DriverStatisticsError filled from the Retrofit error. Callers only see results by subscribing to
 * that bus.
 */
package co.ralbelix.driver.data.repository

import co.ralbelix.common.data.clients.RestClient
import co.ralbelix.common.data.entities.mappers.ErrorMapper
import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.driver.data.clients.DriverStatisticsClient
import co.ralbelix.driver.data.entities.mappers.DriverStatisticsMapper
import co.ralbelix.driver.data.entities.responses.statistics.DriverStatisticsResponse
import co.ralbelix.driver.domain.models.errors.DriverStatisticsError
import co.ralbelix.driver.domain.repository.DriverStatisticsDatasource
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

object DriverStatisticsRepository : DriverStatisticsDatasource {
    /**
     * Built lazily on the first call through the version 2 API adapter, then reused for every
     * later request.
     */
    private val client: DriverStatisticsClient by lazy {
        RestClient.setApiVersion2().create(DriverStatisticsClient::class.java)
    }

    override fun getDriverStatistics(mapValues: Map<String, String>) {
        client.getDriverStatistics(mapValues, object : Callback<DriverStatisticsResponse> {
            override fun success(driverStatisticsResponse: DriverStatisticsResponse, response: Response) {
                // The mapper must return non-null here, because the !! operator throws instead of
                // posting anything.
                BusProvider.getRestBusInstance().post(DriverStatisticsMapper().transform(driverStatisticsResponse)!!)
            }

            override fun failure(error: RetrofitError) {
                // Failures are posted on the same bus, so subscribers must tell success and error
                // events apart by their types.
                BusProvider.getRestBusInstance().post(ErrorMapper().transform(DriverStatisticsError(), error))
            }
        })
    }
}
