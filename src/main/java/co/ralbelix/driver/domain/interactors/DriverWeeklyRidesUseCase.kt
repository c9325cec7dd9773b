/*
 * Requests the rides for one week. The week start is stored, used by invokeDataSource, and cleared
 * after either response is reposted.
 */
package co.ralbelix.driver.domain.interactors

import co.ralbelix.driver.domain.models.DriverWeeklyRides
import co.ralbelix.driver.domain.models.errors.DriverWeeklyRidesError
import co.ralbelix.driver.domain.repository.DriverEarningsDataSource

import com.squareup.otto.Subscribe

class DriverWeeklyRidesUseCase(private val dataSource: DriverEarningsDataSource) : ReusableUseCase() {
    private var weekStart: String? = null

    override fun isExecutable(): Boolean = (weekStart != null)

    override fun invokeDataSource() {
        // Safe to assert only because execute checks isExecutable before this point.
        dataSource.getDriverWeeklyRides(weekStart!!)
    }

    override fun setSubscriber(): Any = object {
        @Subscribe
        fun onSuccess(success: DriverWeeklyRides) {
            post(success)
            onResponseReceived()
        }

        @Subscribe
        fun onError(error: DriverWeeklyRidesError) {
            post(error)
            onResponseReceived()
        }
    }

    /**
     * Stores the week start and requests that week's rides, not its transactions.
     */
    fun getWeeklyTransactions(weekStart: String) {
        this.weekStart = weekStart

        initiateExecution()
    }

    override fun cleanupPostResponse() {
        weekStart = null
    }

}
