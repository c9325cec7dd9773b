/*
 * Requests the driver's earnings with no input and reposts either the DriverEarnings result or a
 * DriverEarningsError. Each handler then ends the cycle through onResponseReceived.
 */
package co.ralbelix.driver.domain.interactors

import co.ralbelix.driver.domain.models.DriverEarnings
import co.ralbelix.driver.domain.models.errors.DriverEarningsError
import co.ralbelix.driver.domain.repository.DriverEarningsDataSource

import com.squareup.otto.Subscribe

class DriverEarningsUseCase(private val dataSource: DriverEarningsDataSource) : ReusableUseCase() {

    override fun invokeDataSource() {
        dataSource.getDriverEarnings()
    }

    override fun setSubscriber(): Any = object {
        @Subscribe
        fun onSuccess(success: DriverEarnings) {
            post(success)
            onResponseReceived()
        }

        @Subscribe
        fun onError(error: DriverEarningsError) {
            post(error)
            onResponseReceived()
        }
    }

    /**
     * Always executable, since isExecutable is not overridden.
     */
    fun getEarnings() {
        initiateExecution()
    }
}
