/*
 * Display contract for a balance page with a list of weekly transactions. Several calls take a
 * delay in milliseconds, so the view schedules each update itself.
 */
package co.ralbelix.driver.presentation.screens

import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetails
import co.ralbelix.driver.domain.models.driver_earnings.balance.transactions.BalanceTransactionWeek

interface EarningsBalanceScreen : BaseScreen {
    fun showData(balanceDetails: BalanceDetails)
    /**
     * weekIndex and position are passed separately, so a week's data index need not match its list
     * position.
     */
    fun showWeek(weekIndex: Int, position: Int, data: BalanceTransactionWeek, delayMillis: Long)
    fun updateRecyclerHeader(balanceDetails: BalanceDetails, delayMillis: Long)
    fun refreshRecyclerHeader(delayMillis: Long)
    fun showUnexpectedErrorDialog()
    fun showExpectedErrorDialog()
    fun showError()

}
