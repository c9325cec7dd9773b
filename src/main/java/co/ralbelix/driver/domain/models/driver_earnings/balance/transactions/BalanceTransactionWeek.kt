/*
 * Models one week as view type 2, nested between history and day; its transaction count is stored,
 * not computed from days.
 */
package co.ralbelix.driver.domain.models.driver_earnings.balance.transactions

import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetailsItem
import java.io.Serializable

data class BalanceTransactionWeek(
    val weekStart: String,
    val timeSpan: String,
    val numberOfTransactions: Int,
    var days: List<BalanceTransactionDay>,
): BalanceDetailsItem, Serializable {
    override val viewType: Int = 2
}
