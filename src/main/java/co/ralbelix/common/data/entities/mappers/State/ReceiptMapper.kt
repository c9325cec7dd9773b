/*
 * Maps a nullable raw receipt into a domain Receipt. Amount fields go through ReceiptItemMapper,
 * fare breakdown fields through FareItemMapper, and flags through SafeParser.
 */
package co.ralbelix.common.data.entities.mappers.State

import co.ralbelix.common.data.utils.SafeParser
import co.ralbelix.common.domain.models.State.Receipt

class ReceiptMapper {

    /**
     * Null input gives null output; otherwise toReceipt builds the result.
     */
    fun transform(response: co.ralbelix.common.data.entities.responses.State.Receipt?): Receipt? = if (response != null) toReceipt(response) else null

    /**
     * Builds a fresh Receipt field by field, creating a new sub-mapper instance for each field.
     */
    fun toReceipt(response: co.ralbelix.common.data.entities.responses.State.Receipt): Receipt {
        val receipt = Receipt()
        receipt.total = ReceiptItemMapper().transform(response.total)
        receipt.payable = ReceiptItemMapper().transform(response.payable)
        // The raw name ridefare maps to rideFare here, and tollCharges maps to tolls below.
        receipt.rideFare = ReceiptItemMapper().transform(response.ridefare)
        receipt.rideFareWithoutPromo = ReceiptItemMapper().transform(response.rideFareWithoutPromo)
        receipt.basic = FareItemMapper().transform(response.basic)
        receipt.surge = FareItemMapper().transform(response.surge)
        receipt.promo = FareItemMapper().transform(response.promo)
        receipt.tolls = FareItemMapper().transform(response.tollCharges)
        receipt.extraCharges = FareItemMapper().transform(response.extraCharges)
        // Flags go through SafeParser instead of being copied directly.
        receipt.showRoundingDisclaimer = SafeParser.getBooleanValue(response.showRoundingDisclaimer)
        receipt.tollsIncluded = SafeParser.getBooleanValue(response.tollsIncluded)
        return receipt
    }
}
