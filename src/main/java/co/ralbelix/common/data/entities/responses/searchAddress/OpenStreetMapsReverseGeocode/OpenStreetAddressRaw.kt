/*
 * Maps the address block of a reverse-geocoding response into the domain AddressDetails. Road,
 * house number and postcode are copied directly, while city and country are built in private
 * helpers. A nullable extension lets callers convert a missing block without a null check.
 */
package co.ralbelix.common.data.entities.responses.searchAddress.OpenStreetMapsReverseGeocode

import co.ralbelix.common.domain.models.AddressDetails
import co.ralbelix.common.domain.models.Country

data class OpenStreetAddressRaw(
        private val house_number: String?,
        private val road: String?,
        private val neighbourhood: String?,
        private val city: String?,
        private val county: String?,
        private val state_district: String?,
        private val state: String?,
        private val postcode: String?,
        private val country: String?,
        private val country_code: String?
) {
    fun toAddressDetails(display_name: String?): AddressDetails {
        // The area field takes city, not neighbourhood.
        return AddressDetails(
                street = road,
                streetNumber = house_number,
                area = city,
                city = toCity(),
                country = toCountry(),
                postalCode = postcode,
                address = display_name
        )
    }

    private fun toCountry(): Country {
        return Country(
            country,
            country_code,
            0
        )
    }

    private fun toCity(): String? {
        return if (
                !city.isNullOrBlank()
                && !state_district.isNullOrBlank()
                && state_district != city) {
            // Example: city "Lima" with state_district "Callao" gives "Lima - Callao", and a
            // one-character city yields only state_district. A blank or matching state_district
            // falls to the else branch and returns city unchanged, which may be null.
            if (city.length >= 2) "$city - $state_district" else state_district
        } else {
            city
        }
    }
}

/**
 * A null receiver yields an empty AddressDetails().
 */
@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
fun OpenStreetAddressRaw?.toAddressDetails(display_name: String?): AddressDetails =
        this?.toAddressDetails(display_name) ?: AddressDetails()
