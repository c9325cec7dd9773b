package co.ralbelix.driver.domain.models.driver_earnings.balance.transactions

import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetailsItem

/**
 * days is var, so numberOfTransactions may not match the days after reassignment.
 */
data class BalanceTransactionWeek(
    val weekStart: String,
    val timeSpan: String,
    val numberOfTransactions: Int,
    var days: List<BalanceTransactionDay>,
): BalanceDetailsItem {
    override val viewType: Int = 2
}
