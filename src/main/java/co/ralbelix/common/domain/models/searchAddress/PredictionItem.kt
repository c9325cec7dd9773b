/*
 * Models one search prediction as a LocationItem with three display texts. Equality and hashing
 * extend the parent's checks with those texts, toString gives the description, and isPrediction
 * always answers true.
 */
package co.ralbelix.common.domain.models.searchAddress

import co.ralbelix.common.domain.models.LocationItem

class PredictionItem(val description: String,
                     val mainText: String,
                     val secondaryText: String,
                     override var googlePlaceId: String) : LocationItem() {

    override fun toString(): String {
        return this.description
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        // This is an exact class match, so a PredictionItem never equals a plain LocationItem or
        // any other subclass.
        if (javaClass != other?.javaClass)
            return false
        if (!super.equals(other))
            return false

        other as PredictionItem

        if (description != other.description)
            return false
        if (mainText != other.mainText)
            return false
        if (secondaryText != other.secondaryText)
            return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from the parent's hash, so items that equals treats as the same also hash alike.
        var result = super.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + mainText.hashCode()
        result = 31 * result + secondaryText.hashCode()

        return result
    }

    override fun isPrediction(): Boolean {
        return true;
    }
}
