/*
 * Groups one day's transactions under a string resource name and a date string, shown as list view
 * type 3.
 */
package co.ralbelix.driver.domain.models.driver_earnings.balance.transactions

import androidx.annotation.StringRes
import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetailsItem
import java.io.Serializable

data class BalanceTransactionDay(
    @StringRes
    val nameResource: Int,
    val date: String,
    val transactions: List<BalanceTransaction>
) : BalanceDetailsItem, Serializable {
    override val viewType: Int = 3
}
