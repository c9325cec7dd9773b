/*
 * Converts a payout-preview error body into an instant-payment failure that holds only the balance
 * summary, converted to domain balance details.
 */
package co.ralbelix.driver.data.entities.responses

import co.ralbelix.driver.data.entities.responses.driver_earnings.BalanceSummaryRaw
import co.ralbelix.driver.domain.models.errors.InstantPaymentFailureResponse

data class BalancePayoutPreviewErrorRaw(

    private val balance_summary: BalanceSummaryRaw
) {

    fun toInstantPaymentFailure() = InstantPaymentFailureResponse(balanceDetails = balance_summary.toBalanceDetails())
}
