/*
 * Turns a payout-confirmation error body into an instant-payment execution result marked as not
 * succeeded, which still carries the balance summary converted to domain balance details.
 */
package co.ralbelix.driver.data.entities.responses

import co.ralbelix.driver.data.entities.responses.driver_earnings.BalanceSummaryRaw
import co.ralbelix.driver.domain.models.driver_earnings.instant_payment.InstantPaymentExecutionResponse

data class BalancePayoutConfirmErrorRaw(

    private val balance_summary: BalanceSummaryRaw
) {

    fun toInstantPaymentExecution() = InstantPaymentExecutionResponse(

        hasSucceeded = false,
        balanceDetails = balance_summary.toBalanceDetails()
    )
}
