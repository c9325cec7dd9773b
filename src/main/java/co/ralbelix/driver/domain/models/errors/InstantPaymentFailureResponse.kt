/*
 * Error subtype that carries BalanceDetails; data-class equality and hashing compare only that
 * field.
 */
package co.ralbelix.driver.domain.models.errors

import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetails

data class InstantPaymentFailureResponse(val balanceDetails: BalanceDetails) : Error()
