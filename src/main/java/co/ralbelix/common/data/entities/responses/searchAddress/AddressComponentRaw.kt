package co.ralbelix.common.data.entities.responses.searchAddress

import co.ralbelix.common.domain.models.AddressDetails
import co.ralbelix.common.domain.models.Country

data class AddressComponentRaw(
    val long_name: String?,
    val short_name: String?,
    val types: List<String> = arrayListOf()
) {

    /**
     * Mutates and returns the same AddressDetails, so components can be folded into one object in
     * turn; only fields for the matched type change.
     */
    fun toAddressDetails(addressDetails: AddressDetails): AddressDetails {
        if (types.isNotEmpty()) {
            // Each type is looked at, so a component whose first type is, say, "political" still
            // sets the area from the "sublocality" that follows it.
            for (type in types) when (type) {
                // Parentheses are stripped from the street number
                "street_number" -> addressDetails.streetNumber =
                    (long_name ?: "").replace("\\(".toRegex(), "")
                        .replace("\\)".toRegex(), "")
                "route" -> addressDetails.street = long_name ?: ""
                "locality" -> addressDetails.city = long_name ?: ""
                "sublocality" -> addressDetails.area = long_name ?: ""
                "postal_code" -> addressDetails.postalCode = long_name ?: ""
                "country" -> addressDetails.country = toCountry()
            }
        }
        return addressDetails
    }

    /**
     * The third Country argument is always 0 here; nothing in the component supplies it.
     */
    private fun toCountry(): Country =
        Country(long_name ?: "", short_name ?: "", 0)

}
