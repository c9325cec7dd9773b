/*
 * Fetches driver statistics for a caller-supplied query map. The map gates execution through
 * isExecutable, is passed to the data source, and is cleared once the statistics or the error have
 * been reposted. The class is open, so subclasses may extend it.
 */
package co.ralbelix.driver.domain.interactors

import co.ralbelix.driver.domain.models.DriverStatistics
import co.ralbelix.driver.domain.models.errors.DriverStatisticsError
import co.ralbelix.driver.domain.repository.DriverStatisticsDatasource

import com.squareup.otto.Subscribe

open class GetDriverStatisticsUseCase(private val dataSource: DriverStatisticsDatasource) : ReusableUseCase() {
    private var mapValues: HashMap<String, String>? = null

    /**
     * A null map stops execute; an empty map is still sent.
     */
    override fun isExecutable(): Boolean = (mapValues != null)

    override fun invokeDataSource() {
        dataSource.getDriverStatistics(mapValues)
    }

    override fun setSubscriber(): Any = object {
        @Subscribe
        fun onDriverStatisticsResponse(response: DriverStatistics) {
            post(response)

            onResponseReceived()
        }

        @Subscribe
        fun onDriverStatisticsError(error: DriverStatisticsError) {
            post(error)

            onResponseReceived()
        }
    }

    fun getDriverStatistics(mapValues: HashMap<String, String>) {
        this.mapValues = mapValues

        initiateExecution()
    }

    /**
     * Runs before unregister, so the map is already gone when the use case detaches.
     */
    override fun cleanupPostResponse() {
        mapValues = null
    }
}
