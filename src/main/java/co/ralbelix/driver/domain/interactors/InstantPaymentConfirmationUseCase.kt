/*
 * Requests the balance payout preview used to confirm an instant payment. It extends BaseUseCase
 * directly, so there is no isExecutable gate and no expired-token registration from
 * ReusableUseCase. Any of the three outcomes is reposted and then unregisters the subscriber.
 */
package co.ralbelix.driver.domain.interactors

import co.ralbelix.driver.domain.models.driver_earnings.instant_payment.InstantPaymentConfirmationResponse
import co.ralbelix.driver.domain.models.errors.InstantPaymentFailureResponse
import co.ralbelix.driver.domain.models.errors.InstantPaymentUnexpectedError
import co.ralbelix.driver.domain.repository.DriverEarningsDataSource

import com.squareup.otto.Subscribe

class InstantPaymentConfirmationUseCase(private val dataSource: DriverEarningsDataSource) : BaseUseCase() {

    override fun setSubscriber(): Any = object {
        @Subscribe
        fun onSuccess(success: InstantPaymentConfirmationResponse) {
            post(success)
            unregister()
        }

        @Subscribe
        fun onInstantPaymentFailure(failure: InstantPaymentFailureResponse) {
            post(failure)
            unregister()
        }

        @Subscribe
        fun onInstantPaymentUnexpectedError(error: InstantPaymentUnexpectedError) {
            post(error)
            unregister()
        }
    }

    /**
     * The subscriber is registered before the request so that a response posted at once still
     * finds a handler.
     */
    override fun onExecute() {
        registerUseCaseSubscriber()
        dataSource.getBalancePayoutPreview()
    }

}
