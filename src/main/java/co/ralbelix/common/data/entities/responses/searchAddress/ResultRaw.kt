/*
 * Raw place result turned into a LocationItem: every address component writes into one shared
 * AddressDetails, then the city is adjusted and the formatted address set. The two builders differ
 * only in whether geometry supplies a position.
 */
package co.ralbelix.common.data.entities.responses.searchAddress

import co.ralbelix.common.domain.models.AddressDetails
import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.common.domain.models.LocationItem

data class ResultRaw(
    private val name: String?,
    private val adr_address: String?,
    private val rating: Double?,
    private val formatted_address: String?,
    private val address_components: List<AddressComponentRaw> = arrayListOf(),
    val geometry: GeometryRaw?,
    private val place_id: String?,
    val types: List<String> = arrayListOf()
) {
    fun toLocationItem() = LocationItem(
        googlePlaceId = place_id ?: "",
        addressDetails = toAddressDetails(),
        viewCategory = "geolocation"
    )

    /**
     * A missing geometry, or a null from toLocation, falls back to a default LatLng().
     */
    fun toLocationItemWithPosition() = LocationItem(
        googlePlaceId = place_id ?: "",
        addressDetails = toAddressDetails(),
        position = geometry?.toLocation() ?: LatLng(),
        viewCategory = "geolocation"
    )

    private fun toAddressDetails(): AddressDetails {
        val addressDetails = AddressDetails()
        // each component writes its part into addressDetails
        address_components.map { it.toAddressDetails(addressDetails) }
        // Runs only after every component has written, so transformCity sees the final city and
        // area values.
        addressDetails.transformCity(addressDetails.city, addressDetails.area)
        addressDetails.address = formatted_address
        return addressDetails
    }
}
