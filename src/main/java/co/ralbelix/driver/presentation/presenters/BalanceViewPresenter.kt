/*
 * Fills a BalanceViewScreen from one BalanceDetails and handles its buttons. setViewData stores
 * the details, sets the shared amount and the info icon, then takes one of two branches by the
 * sign of the amount. Each branch shows its own views and hides the other branch's, so a balance
 * that changes sign leaves no stale rows. The click handlers read the stored details, so they do
 * nothing useful before setViewData has run, and they stop quietly when the screen has no context.
 */
package co.ralbelix.driver.presentation.presenters

import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog
import co.ralbelix.common.presentation.components.navigation.Navigator
import co.ralbelix.common.presentation.utils.getMarkdown
import co.ralbelix.driver.R
import co.ralbelix.driver.data.repository.DriverEarningsRepository
import co.ralbelix.driver.domain.interactors.InstantPaymentConfirmationUseCase
import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetails
import co.ralbelix.driver.presentation.navigation.Navigator as BeatNavigator
import co.ralbelix.driver.presentation.screens.BalanceViewScreen

/**
 * Drives the balance header. A positive or zero amount is what the company owes the driver (period,
 * description and a withdraw or "how do I get paid" button); a negative one is what the driver owes
 * (minimum due, deadline, days overdue and a "how do I pay" link). The payout preview it requests is
 * handled by the screen's own presenter, which rebinds this view when it arrives.
 */
class BalanceViewPresenter(
    private val screen: BalanceViewScreen,
    private val navigator: Navigator = Navigator,
    private val beatNavigator: BeatNavigator = BeatNavigator.getInstance(),
    private val instantPaymentConfirmationUseCase: InstantPaymentConfirmationUseCase =
        InstantPaymentConfirmationUseCase(DriverEarningsRepository.INSTANCE)
) {

    /**
     * Kept only for the click handlers; null until the first setViewData.
     */
    private var details: BalanceDetails? = null

    fun setViewData(balanceDetails: BalanceDetails) {
        details = balanceDetails
        with(screen) {
            setAmount(balanceDetails.amountFormatted)
            setAmountContentDescription("balanceAmountText")
            // A null or an empty explanation both hide the icon, which matches balanceInfoClicked
            // ignoring an empty one.
            if (balanceDetails.explanation.isNullOrEmpty()) hideBalanceInfoIcon() else showBalanceInfoIcon()
            // Zero counts as owed to the driver, so a balance of 0.00 shows the owed layout.
            if (balanceDetails.amount >= 0) showDriverIsOwed(balanceDetails) else showDriverOwes(balanceDetails)
        }
    }

    private fun showDriverIsOwed(balance: BalanceDetails) = with(screen) {
        setTitle(R.string.statsTodayBeatOwesYouKey)
        setTitleContentDescription("balanceBeatOwesYouTitle")
        setAmountPositive()
        setPeriod(balance.period.orEmpty())
        setPeriodContentDescriptions("balancePeriodText")
        // With the error flag set, the same description text is shown in the error style.
        balance.description?.let { if (balance.hasError) showErrorDescription(it) else showDescription(it) }
        hideMinAmountDue()
        hidePayableUntil()
        hideOverdue()
        hideHowDoIPay()
        // Reset first, then exactly one of the two buttons is shown, chosen by
        // instantPayoutEnabled.
        resetWithdrawButton()
        if (balance.instantPayoutEnabled) showWithdrawButton() else showHowDoIGetPaidButton()
    }

    private fun showDriverOwes(balance: BalanceDetails) = with(screen) {
        setTitle(R.string.statsTodayYouOweBeatKey)
        setTitleContentDescription("balanceYouOweBeatTitle")
        setAmountNegative()
        hidePeriod()
        hideWithdrawButton()
        balance.minAmountDue?.let { showMinAmountDue(it) } ?: hideMinAmountDue()
        balance.payableUntil?.let { showPayableUntil(it) } ?: hidePayableUntil()
        // Zero or negative overdue days count as not overdue: an overdueDays of 3 is shown, while
        // 0 is hidden.
        balance.overdueDays?.takeIf { it > 0 }?.let { showOverdue(it) } ?: hideOverdue()
        if (balance.howDoIPayUrl.isNullOrEmpty()) hideHowDoIPay() else showHowDoIPay()
    }

    fun onWithdrawClicked() {
        // The spinner starts before the request and is not stopped here.
        screen.startWithdrawButtonSpinner()
        instantPaymentConfirmationUseCase.execute()
    }

    fun howDoIGetPaidButtonClicked() {
        val context = screen.screenContext ?: return
        // An empty string is passed when there is no explanation.
        beatNavigator.navigateToHowToWithdraw(context, details?.explanation.orEmpty())
    }

    fun howDoIPayButtonClicked() {
        val context = screen.screenContext ?: return
        // Without a non-empty link the tap does nothing.
        details?.howDoIPayUrl?.takeIf { it.isNotEmpty() }?.let { navigator.navigateToInternalWebView(context, it) }
    }

    fun balanceInfoClicked() {
        val context = screen.screenContext ?: return
        val explanation = details?.explanation?.takeIf { it.isNotEmpty() } ?: return
        // Shows the explanation, rendered from markdown, in a dialog with a single OK button.
        TaxibeatDialog.Builder(context)
            .setMessage(explanation.getMarkdown())
            .addButton()
            .setText(context.getString(R.string.OK))
            .setStyle(1)
            .buildButton()
            .build()
            .show()
    }
}
