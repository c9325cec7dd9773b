/*
 * Fetches the balance summary and relays the outcome on the bus. ReusableUseCase registers the
 * subscriber and calls invokeDataSource, and each handler reposts the success or error event
 * before onResponseReceived unregisters it.
 */
package co.ralbelix.driver.domain.interactors

import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetails
import co.ralbelix.driver.domain.models.errors.BalanceSummaryError
import co.ralbelix.driver.domain.repository.DriverEarningsDataSource

import com.squareup.otto.Subscribe

class BalanceSummaryUseCase(private val dataSource: DriverEarningsDataSource) : ReusableUseCase() {

    override fun invokeDataSource() {
        dataSource.getBalanceSummary()
    }

    override fun setSubscriber(): Any = object {
        @Subscribe
        fun onSuccess(success: BalanceDetails) {
            post(success)
            onResponseReceived()
        }

        @Subscribe
        fun onError(error: BalanceSummaryError) {
            post(error)
            onResponseReceived()
        }
    }

    /**
     * Takes no input, so isExecutable keeps its default of true and every call issues a request.
     */
    fun getBalance() {
        initiateExecution()
    }
}
