/*
 * Wraps the list of transaction weeks as the top-level balance details item, list view type 1.
 */
package co.ralbelix.driver.domain.models.driver_earnings.balance.transactions

import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetailsItem
import java.io.Serializable

data class BalanceTransactionHistory(
    val weeks: List<BalanceTransactionWeek>
): BalanceDetailsItem, Serializable {
    override val viewType: Int = 1
}
