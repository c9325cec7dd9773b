/*
 * Holds one address as mutable parts plus a free-text address, and turns them into display
 * strings. getCompleteAddressName picks the source: the stored address for Colombia-coded
 * countries, or text built from the parts elsewhere when a street exists. getAddressMain and
 * getAddressSec split that result at its first comma. Every string field may be null; the helpers
 * treat null and blank text alike.
 */
package co.ralbelix.common.domain.models

import java.io.Serializable

data class AddressDetails @JvmOverloads constructor(
        var street: String? = "",
        var streetNumber: String? = "",
        var locality: String? = "",
        var area: String? = "",
        var postalCode: String? = "",
        var city: String? = "",
        var country: Country = Country(),
        var address: String? = ""
) : Serializable {

    fun hasAddress(): Boolean {
        return address.isNotNullAndBlank()
    }

    fun hasStreetNumber(): Boolean {
        // A street number whose trimmed text is the word null counts as missing, so " null " gives
        // false.
        return streetNumber.isNotNullAndBlank() && streetNumber.trimString() != "null"
    }

    fun isStreetNumberValid(): Boolean {
        // "12-14" fails on the dash, and "0" or " 00 " fails as zero; "12A" passes because the
        // failed parse makes isZeroStreetNumber false.
        return hasStreetNumber() && !streetNumber.orEmpty().contains("-") && !isZeroStreetNumber()
    }

    private fun isZeroStreetNumber(): Boolean {
        return try {
            streetNumber.trimString().toInt() == 0
        } catch (e: Exception) {
            false
        }
    }

    fun hasArea(): Boolean {
        return area.isNotNullAndBlank()
    }

    fun hasPostalCode(): Boolean {
        return postalCode.isNotNullAndBlank()
    }

    private fun hasCity(): Boolean {
        return city.isNotNullAndBlank()
    }

    fun getCompleteAddressName() : String {
        // The ISO code match ignores case, so "CO" and "co" both use the stored address, trimmed,
        // even when street is set.
        if (!country.isoCode.equals("co",true)){
            return if (!street.isNullOrBlank())
                generateCompleteAddress()
            else
                address.trimString()
        } else {
            return address.trimString()
        }
    }

    /**
     * With street "Main St 12", number "12", area "Centro", city "Lima" and postal code "15001",
     * the result is "Main St 12, Centro, Lima 15001". Without a street number, the street text is
     * kept as it is.
     */
    private fun generateCompleteAddress(): String {

        var completeAddress = this.street
        var street = this.street

        if (hasStreetNumber()) {
            streetNumber?.let { streetNum ->
                // Drop the number from the street name before appending it at the end
                street = street?.replaceFirst(streetNum.toRegex(), "")?.trimString()
                completeAddress = "$street $streetNum"
            }
        }

        if (hasArea()) {
            completeAddress += ", $area"
        }

        if (hasCity() || hasPostalCode()) {
            completeAddress += ","
            if (hasCity())
                completeAddress += " $city"
            if (hasPostalCode())
                completeAddress += " $postalCode"
        }
        return completeAddress?.trimString() ?: ""
    }

    fun getAddressMain() : String {
        // getCompleteAddressName is rebuilt on each call; in the example above the main part is
        // "Main St 12".
        val lastPosition = getCompleteAddressName().indexOf(",")
        return if (lastPosition == -1) {
            getCompleteAddressName()
        } else {
            getCompleteAddressName().substring(0, lastPosition).trimString()
        }
    }

    fun getAddressSec() : String {
        // The secondary part is everything after the first comma, e.g. "Centro, Lima 15001", or
        // empty if there is no comma.
        val lastPosition = getCompleteAddressName().indexOf(",")
        return if (lastPosition == -1) {
            ""
        } else {
            getCompleteAddressName().substring(lastPosition + 1).trimString()
        }
    }

    /**
     * Uses only its arguments, not this object's fields; city "Lima" with area "Centro" gives
     * "Lima - Centro".
     */
    fun transformCity(city: String?, area: String?): String? {
        var transformedCity = city
        if (city.isNullOrBlank()) {
            return transformedCity
        }

        if (area.isNullOrBlank()) {
            return transformedCity
        }

        if (area == city) {
            return transformedCity
        }

        // A one-character city is replaced by the area outright.
        transformedCity = if (city.length >= 2) {
            "$city - $area"
        } else {
            area
        }

        return transformedCity
    }
}
