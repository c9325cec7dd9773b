/*
 * Confirms the balance payout with no input. On success or an unexpected error, the result is
 * reposted and onResponseReceived unregisters the subscriber.
 */
package co.ralbelix.driver.domain.interactors

import co.ralbelix.driver.domain.models.driver_earnings.instant_payment.InstantPaymentExecutionResponse
import co.ralbelix.driver.domain.models.errors.InstantPaymentExecutionUnexpectedError
import co.ralbelix.driver.domain.repository.DriverEarningsDataSource

import com.squareup.otto.Subscribe

class InstantPaymentExecutionUseCase(private val dataSource: DriverEarningsDataSource) : ReusableUseCase() {

    override fun invokeDataSource() {
        dataSource.postBalancePayoutConfirm()
    }

    override fun setSubscriber(): Any = object {
        @Subscribe
        fun onSuccess(success: InstantPaymentExecutionResponse) {
            post(success)
            onResponseReceived()
        }

        @Subscribe
        fun onError(error: InstantPaymentExecutionUnexpectedError) {
            post(error)
            onResponseReceived()
        }

    }

    /**
     * Every call issues the confirmation, because isExecutable keeps its default of true.
     */
    fun executeInstantPayment() {
        initiateExecution()
    }

}
