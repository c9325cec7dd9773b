/*
 * Holds a driver's balance figures, payment-due details and optional transaction history as a
 * mutable, serializable record that reports view type 0. hollowClone copies each scalar field and
 * rebuilds the history through emptyWeeks and empty. Each week keeps its start, span and count but
 * gets an empty day list.
 */
package co.ralbelix.driver.domain.models.driver_earnings.balance

import co.ralbelix.driver.domain.models.driver_earnings.balance.transactions.BalanceTransactionHistory
import co.ralbelix.driver.domain.models.driver_earnings.balance.transactions.BalanceTransactionWeek

import java.io.Serializable

data class BalanceDetails(
    var amount: Double,
    var amountFormatted: String,
    var instantPayoutEnabled: Boolean = false,
    var explanation: String? = null,
    var period: String? = null,
    var description: String? = null,
    var hasError: Boolean = false,

    var minAmountDue: String? = null,
    var payableUntil: String? = null,
    var overdueDays: Int? = null,
    var howDoIPayUrl: String? = null,

    var transactionHistory: BalanceTransactionHistory? = null
) : BalanceDetailsItem, Serializable {

    /**
     * Fixed at 0 for every instance, the value this record gives through BalanceDetailsItem.
     */
    override val viewType = 0

    // Copy whose transaction history keeps the weeks but drops their days.
    fun hollowClone(): BalanceDetails {
        return BalanceDetails(
            amount = amount,
            amountFormatted = amountFormatted,
            instantPayoutEnabled = instantPayoutEnabled,
            explanation = explanation,
            period = period,
            description = description,
            hasError = hasError,
            minAmountDue = minAmountDue,
            payableUntil = payableUntil,
            overdueDays = overdueDays,
            howDoIPayUrl = howDoIPayUrl,
            transactionHistory = transactionHistory?.emptyWeeks()
        )
    }

    /**
     * A null history stays null in the clone, because the safe call in hollowClone skips this
     * extension.
     */
    private fun BalanceTransactionHistory.emptyWeeks(): BalanceTransactionHistory =
        BalanceTransactionHistory(
            weeks.emptyWeeks()
        )

    /**
     * Builds a new list in the original week order; an empty week list yields an empty list.
     */
    private fun List<BalanceTransactionWeek>.emptyWeeks(): List<BalanceTransactionWeek> {
        val emptyWeeks = ArrayList<BalanceTransactionWeek>()
        forEach {
            val emptyWeek = it.empty()
            emptyWeeks.add(emptyWeek)
        }
        return emptyWeeks
    }

    /**
     * numberOfTransactions is copied unchanged, so a week with 12 transactions keeps 12 while its
     * days list is empty.
     */
    private fun BalanceTransactionWeek.empty(): BalanceTransactionWeek =
        BalanceTransactionWeek(
            weekStart = weekStart,
            timeSpan = timeSpan,
            numberOfTransactions = numberOfTransactions,
            days = listOf()
        )
}
