/*
 * Models one balance transaction row as preformatted strings, plus NEUTRAL, POSITIVE or NEGATIVE
 * tones for its kind and primary amount.
 */
package co.ralbelix.driver.domain.models.driver_earnings.balance.transactions

import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetailsItem
import java.io.Serializable

data class BalanceTransaction(
    val webViewUrl: String?,
    val type: Type,
    val description: String,
    val primaryAmount: String,
    val primaryAmountType: Type,
    val secondaryAmount: String?
): BalanceDetailsItem, Serializable {
    override val viewType: Int = 4

    /**
     * True only when a web view URL is present.
     */
    val withDetails: Boolean get() = webViewUrl != null

    enum class Type {
        NEUTRAL, POSITIVE, NEGATIVE
    }
}
