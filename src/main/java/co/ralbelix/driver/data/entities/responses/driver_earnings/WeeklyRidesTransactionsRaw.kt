/*
 * Turns the raw weekly transaction counts into the domain transaction history, one week per entry
 * in list order, each with its start date, a day/month span label and its count.
 */
package co.ralbelix.driver.data.entities.responses.driver_earnings

import co.ralbelix.driver.domain.models.driver_earnings.balance.transactions.BalanceTransactionHistory
import co.ralbelix.driver.domain.models.driver_earnings.balance.transactions.BalanceTransactionWeek
import co.ralbelix.driver.presentation.utils.FormatUtils

data class WeeklyRidesTransactionsRaw(
    val weekly_transactions: List<Transaction>
) {

    data class Transaction(
        val week_start: String,
        val week_end: String,
        val transaction_count: Int,
    ) {

        /**
         * days is left empty, since only week-level totals come from this data.
         */
        fun toBalanceTransactionWeek(): BalanceTransactionWeek = BalanceTransactionWeek(
            weekStart = week_start,
            timeSpan = getSpan(week_start, week_end),
            numberOfTransactions = transaction_count,
            days = emptyList()
        )

        /**
         * Formats both dates with the "d/M" pattern, so a week from 3 to 9 March gives "3/3 -
         * 9/3".
         */
        private fun getSpan(weekStart: String, weekEnd: String): String {
            val startDay: String = FormatUtils.getFormattedDateFromShort(weekStart, "d/M")
            val endDay: String = FormatUtils.getFormattedDateFromShort(weekEnd, "d/M")
            return "$startDay - $endDay"
        }
    }

    /**
     * An empty transaction list yields a history with no weeks.
     */
    fun toBalanceTransactionHistory(): BalanceTransactionHistory = BalanceTransactionHistory(
        weeks = weekly_transactions.map {
            it.toBalanceTransactionWeek()
        }
    )
}
