/*
 * Pairs a success flag with BalanceDetails; unlike the confirmation model, it does not implement
 * Serializable.
 */
package co.ralbelix.driver.domain.models.driver_earnings.instant_payment

import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetails

data class InstantPaymentExecutionResponse(
    val hasSucceeded: Boolean,
    val balanceDetails: BalanceDetails
)
