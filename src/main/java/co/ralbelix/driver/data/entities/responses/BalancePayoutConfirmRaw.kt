/*
 * Turns a successful payout-confirmation body into an instant-payment execution result with
 * hasSucceeded true and the balance summary converted to domain balance details; only that flag
 * differs from BalancePayoutConfirmErrorRaw.
 */
package co.ralbelix.driver.data.entities.responses

import co.ralbelix.driver.data.entities.responses.driver_earnings.BalanceSummaryRaw
import co.ralbelix.driver.domain.models.driver_earnings.instant_payment.InstantPaymentExecutionResponse

data class BalancePayoutConfirmRaw(

    private val balance_summary: BalanceSummaryRaw

) : DriverResponse() {

    fun toInstantPaymentExecution() = InstantPaymentExecutionResponse(

        hasSucceeded = true,
        balanceDetails = balance_summary.toBalanceDetails()
    )
}
