/*
 * Combines a balance summary, a list of weekly transactions and a transaction history into one
 * BalanceDetails result.
 */
package co.ralbelix.driver.data.entities.responses

import co.ralbelix.driver.data.entities.responses.driver_earnings.BalanceSummaryRaw
import co.ralbelix.driver.data.entities.responses.driver_earnings.TransactionHistoryRaw
import co.ralbelix.driver.data.entities.responses.driver_earnings.WeeklyRidesTransactionsRaw
import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetails

data class GetBalanceSummaryRaw(
    private val balance_summary: BalanceSummaryRaw,
    private val weekly_transactions: List<WeeklyRidesTransactionsRaw.Transaction>,
    private val transaction_history: TransactionHistoryRaw.TransactionHistory
) : DriverResponse() {

    fun toBalanceDetails(): BalanceDetails {
        val details = balance_summary.toBalanceDetails()

        // Replaces the summary's transaction history with one built from the weekly transactions.
        details.transactionHistory = WeeklyRidesTransactionsRaw(weekly_transactions)
            .toBalanceTransactionHistory()
            .apply {
                // Only the first week gets the day-by-day entries from transaction_history; if
                // there are no weeks, those entries are dropped.
                weeks.firstOrNull()?.let {
                    it.days = transaction_history.toTransactions()
                }
            }
        return details
    }

}
