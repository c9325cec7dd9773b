/*
 * Holds a payout preview response and converts it into the domain model used to confirm an instant
 * payment.
 */
package co.ralbelix.driver.data.entities.responses

import co.ralbelix.driver.data.entities.responses.ServiceAvailabiiltyResponse.Amount
import co.ralbelix.driver.domain.models.driver_earnings.instant_payment.InstantPaymentConfirmationResponse

data class BalancePayoutPreviewRaw(
    private val current_balance: Amount,
    private val bank_commission: Amount,
    private val paid_amount: Amount,
    private val bank_details: BankDetails
) : DriverResponse() {

    /**
     * Passes on only each amount's formatted text; paid_amount becomes the final amount and
     * account_no fills the iban field.
     */
    fun toInstantPaymentConfirmation() = InstantPaymentConfirmationResponse(
        finalAmount = paid_amount.formatted,
        incomeAmount = current_balance.formatted,
        commissionAmount = bank_commission.formatted,
        beneficiary = bank_details.owner,
        iban = bank_details.account_no
    )

    data class BankDetails(val owner: String, val account_no: String)

}
