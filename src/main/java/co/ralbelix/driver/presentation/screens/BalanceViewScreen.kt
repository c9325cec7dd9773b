/*
 * Display contract for a balance card. Every value arrives as a ready-made String or string
 * resource, so all formatting happens in the caller. Most parts come as show/hide or set pairs,
 * and accessibility text is set separately through the ContentDescription setters.
 */
package co.ralbelix.driver.presentation.screens

import androidx.annotation.StringRes

import co.ralbelix.common.presentation.screens.BaseScreen

interface BalanceViewScreen : BaseScreen {

    fun setTitle(@StringRes title: Int)

    fun setTitleContentDescription(description: String)

    fun showDescription(period: String)

    fun setDescriptionContentDescription(description: String)

    fun showErrorDescription(error: String)

    fun setAmount(amount: String)

    fun setAmountContentDescription(description: String)

    /**
     * The amount's sign is set by a separate call, not read from the amount string.
     */
    fun setAmountNegative()

    fun setAmountPositive()

    fun showBalanceInfoIcon()

    fun hideBalanceInfoIcon()

    fun hidePeriod()

    fun setPeriod(period: String)

    fun setPeriodContentDescriptions(description: String)

    fun showOverdue(daysOverdue: Int)

    fun hideOverdue()

    fun showMinAmountDue(description: String)

    fun hideMinAmountDue()

    fun showPayableUntil(period: String)

    fun hidePayableUntil()

    fun showHowDoIPay()

    fun hideHowDoIPay()

    fun showHowDoIGetPaidButton()

    fun showWithdrawButton()

    fun hideWithdrawButton()

    /**
     * startWithdrawButtonSpinner has no stop of its own; resetWithdrawButton is its counterpart.
     */
    fun startWithdrawButtonSpinner()

    fun resetWithdrawButton()
}
