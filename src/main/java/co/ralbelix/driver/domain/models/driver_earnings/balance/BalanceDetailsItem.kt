/*
 * Common type for balance list items, each reporting an Int view type.
 */
package co.ralbelix.driver.domain.models.driver_earnings.balance

interface BalanceDetailsItem {
    val viewType: Int
}
