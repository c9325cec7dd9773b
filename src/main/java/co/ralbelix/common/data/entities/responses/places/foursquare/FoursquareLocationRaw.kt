/*
 * Maps a raw location to domain address details and a coordinate pair, replacing each missing
 * value with a default.
 */
package co.ralbelix.common.data.entities.responses.places.foursquare

import co.ralbelix.common.domain.models.AddressDetails
import co.ralbelix.common.domain.models.Location.LatLng

data class FoursquareLocationRaw(
    val address: String?,
    private val postalCode: String?,
    private val city: String?,
    private val lat: Double?,
    private val lng: Double?
) {

    fun toAddressDetails(): AddressDetails =
            AddressDetails(
                    address = address ?: "", postalCode = postalCode ?: "", city = city ?: ""
            )

    /**
     * Latitude and longitude default to 0.0 independently, so a location missing only lng maps to
     * (lat, 0.0).
     */
    fun toPosition(): LatLng = LatLng(latitude = lat ?: 0.toDouble(), longitude = lng ?: 0.toDouble())
}
