/*
 * Loads the transactions for one week. getWeeklyTransactions stores the week start and hands off
 * to ReusableUseCase, which checks isExecutable, registers the subscriber and calls the data
 * source. Either response is reposted and then clears the stored week start.
 */
package co.ralbelix.driver.domain.interactors

import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetailsTransactions
import co.ralbelix.driver.domain.models.errors.BalanceWeeklyTransactionsError
import co.ralbelix.driver.domain.repository.DriverEarningsDataSource

import com.squareup.otto.Subscribe

class BalanceWeeklyTransactionsUseCase(private val dataSource: DriverEarningsDataSource) : ReusableUseCase() {
    private var weekStart: String? = null

    /**
     * With no stored week start, execute returns without sending a request.
     */
    override fun isExecutable(): Boolean = (weekStart != null)

    override fun invokeDataSource() {
        // The non-null assertion relies on execute having passed isExecutable first.
        dataSource.getBalanceWeeklyTransactions(weekStart!!)
    }

    override fun setSubscriber(): Any = object {
        @Subscribe
        fun onSuccess(success: BalanceDetailsTransactions) {
            post(success)
            onResponseReceived()
        }

        @Subscribe
        fun onError(error: BalanceWeeklyTransactionsError) {
            post(error)
            onResponseReceived()
        }
    }

    fun getWeeklyTransactions(weekStart: String) {
        this.weekStart = weekStart

        initiateExecution()
    }

    /**
     * Clearing the week start blocks a later execute without new input.
     */
    override fun cleanupPostResponse() {
        weekStart = null
    }

}
