/*
 * Wraps a list of transaction days in one data class value.
 */
package co.ralbelix.driver.domain.models.driver_earnings.balance

import co.ralbelix.driver.domain.models.driver_earnings.balance.transactions.BalanceTransactionDay

data class BalanceDetailsTransactions(
    val days: List<BalanceTransactionDay>
)
