/*
 * Bundles instant-payment amounts as strings with the beneficiary and IBAN; it is Serializable, so
 * it can be written to a Java serialization stream intact.
 */
package co.ralbelix.driver.domain.models.driver_earnings.instant_payment

import java.io.Serializable

data class InstantPaymentConfirmationResponse(
    val finalAmount: String,
    val incomeAmount: String,
    val commissionAmount: String,
    val beneficiary: String,
    val iban: String
) : Serializable
