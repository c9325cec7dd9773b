/*
 * Confirmation contract for an instant payment. It covers showing the amounts and recipient as
 * Strings, a spinner, failure and unexpected-error dialogs, a success toast, and finishing with
 * updated BalanceDetails after a delay.
 */
package co.ralbelix.driver.presentation.screens

import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetails

interface InstantPaymentConfirmationScreen : BaseScreen {
    fun showData(
        amount: String,
        fee: String,
        availableAmount: String,
        name: String,
        iban: String,
    )

    fun showSpinner()

    fun hideSpinner()

    /**
     * The failure dialog receives BalanceDetails, unlike the unexpected-error dialog, which takes
     * nothing.
     */
    fun showFailureDialog(balanceDetails: BalanceDetails)

    fun showUnexpectedErrorDialog()

    fun showSuccessToast()

    fun finishWithUpdatedBalanceDetails(
        balanceDetails: BalanceDetails, delay: Long
    )
}
