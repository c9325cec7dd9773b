/*
 * Drives the confirmation step of an instant payment. initialize registers on the UI bus and shows
 * the amounts, beneficiary and IBAN. onConfirmClicked shows a spinner and starts the execution use
 * case, whose result arrives as a bus event at the @Subscribe handlers. Success finishes with the
 * new balance details after a short delay; a failure shows a dialog and finishes only once
 * onErrorAcknowledged is called; an unexpected error shows a generic dialog. destroy unregisters
 * from the bus.
 */
package co.ralbelix.driver.presentation.presenters

import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.common.domain.executors.SafeBus
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.data.repository.DriverEarningsRepository
import co.ralbelix.driver.domain.interactors.InstantPaymentExecutionUseCase
import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetails
import co.ralbelix.driver.domain.models.driver_earnings.instant_payment.InstantPaymentConfirmationResponse
import co.ralbelix.driver.domain.models.driver_earnings.instant_payment.InstantPaymentExecutionResponse
import co.ralbelix.driver.domain.models.errors.InstantPaymentExecutionUnexpectedError
import co.ralbelix.driver.presentation.screens.InstantPaymentConfirmationScreen
import com.squareup.otto.Subscribe

class InstantPaymentConfirmationPresenter(
        private val screen: InstantPaymentConfirmationScreen,
        private val instantPaymentExecutionUseCase: InstantPaymentExecutionUseCase = InstantPaymentExecutionUseCase(DriverEarningsRepository.INSTANCE),
        private val uiBus: SafeBus = SafeBus(BusProvider.getUIBusInstance())
) : BasePresenter(), Presenter {

    companion object {

        /**
         * Delay handed to finishWithUpdatedBalanceDetails, both after success and after a failure
         * is acknowledged.
         */
        private const val SUCCESSFUL_FINISH_DELAY = 50L

    }

    fun initialize(response: InstantPaymentConfirmationResponse) {
        // Must happen before onConfirmClicked, or the execution result would not reach the
        // handlers below and the spinner would stay up.
        uiBus.register(this)
        screen.run {
            showData(response.finalAmount, response.incomeAmount, response.commissionAmount, response.beneficiary, response.iban)
            hideSpinner()
        }
    }

    fun onConfirmClicked() {
        screen.showSpinner()
        instantPaymentExecutionUseCase.executeInstantPayment()
    }

    @Subscribe
    fun onInstantPaymentExecutionReceived(success: InstantPaymentExecutionResponse) {
        // The event carries both outcomes, and both branches pass its balance details on, so the
        // screen gets the current balance either way.
        if (success.hasSucceeded) handleSuccessfulPaymentExecution(success.balanceDetails)
        else handleFailedPaymentExecution(success.balanceDetails)
    }

    private fun handleSuccessfulPaymentExecution(balanceDetails: BalanceDetails) {
        screen.run {
            showSuccessToast()
            hideSpinner()
            finishWithUpdatedBalanceDetails(balanceDetails, SUCCESSFUL_FINISH_DELAY)
        }
    }

    private fun handleFailedPaymentExecution(balanceDetails: BalanceDetails) {
        screen.run {
            showFailureDialog(balanceDetails)
            hideSpinner()
        }
    }

    /**
     * Called after the failure dialog, using the balance details from the failed response.
     */
    fun onErrorAcknowledged(balanceDetails: BalanceDetails) {
        screen.finishWithUpdatedBalanceDetails(balanceDetails, SUCCESSFUL_FINISH_DELAY)
    }

    @Subscribe
    fun onInstantPaymentError(ignored: InstantPaymentExecutionUnexpectedError) {
        showUnexpectedErrorDialog()
    }

    private fun showUnexpectedErrorDialog() {
        screen.run {
            showUnexpectedErrorDialog()
            hideSpinner()
        }
    }

    override fun getAnalyticsScreenName() = screen::class.java.simpleName

    override fun onReloginError() = Unit

    override fun getScreen(): BaseScreen = screen as BaseScreen

    override fun destroy() {
        uiBus.unregister(this)
        // Also drops the base class's stateSubscriber, so neither object keeps receiving UI bus
        // events after the screen is gone.
        uiBus.unregister(stateSubscriber)
    }

    override fun start() = Unit

    override fun resume() = Unit

    override fun stop() = Unit

    override fun pause() = Unit

}
