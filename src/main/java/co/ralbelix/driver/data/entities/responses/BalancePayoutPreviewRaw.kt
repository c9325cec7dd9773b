package co.ralbelix.driver.data.entities.responses

import co.ralbelix.driver.domain.models.driver_earnings.instant_payment.InstantPaymentConfirmationResponse

/**
 * Field names are snake_case so they match the response keys by name; renaming one breaks parsing.
 */
data class BalancePayoutPreviewRaw(
    private val current_balance: ServiceAvailabiiltyResponse.Amount,
    private val bank_commission: ServiceAvailabiiltyResponse.Amount,
    private val paid_amount: ServiceAvailabiiltyResponse.Amount,
    private val bank_details: BankDetails
) : DriverResponse() {

    /**
     * Passes only the formatted text of each amount, so the confirmation shows the values as the
     * response formats them.
     */
    fun toInstantPaymentConfirmation() = InstantPaymentConfirmationResponse(
        paidAmount = paid_amount.formatted,
        currentBalance = current_balance.formatted,
        bankCommission = bank_commission.formatted,
        bankHolder = bank_details.owner,
        bankAccountNumber = bank_details.account_no
    )

    data class BankDetails(val owner: String, val account_no: String)

}
