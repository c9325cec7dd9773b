/*
 * Turns a reverse-geocoding result into a LocationItem. toLocationItem checks the address block
 * and either builds a "geolocation" item from it or marks the result as failed through the
 * geocodingError property of GeocodeInterface and returns an empty item.
 */
package co.ralbelix.common.data.entities.responses.searchAddress.OpenStreetMapsReverseGeocode

import co.ralbelix.common.data.entities.responses.searchAddress.GeocodeInterface
import co.ralbelix.common.domain.models.LocationItem

data class OpenStreetMapReverseResultsRaw(
    private val place_id: String?,
    private val licence: String?,
    private val osm_type: String?,
    private val osm_id: String?,
    private val lat: String?,
    private val lon: String?,
    private val display_name: String?,
    private val address: OpenStreetAddressRaw?,
    override var geocodingError: Boolean = false
) : GeocodeInterface {

    fun toLocationItem(): LocationItem {
        // Only a null address counts as failure; lat, lon and the other fields are not checked.
        return when (address) {
            null -> toLocationItemWithError()
            else -> toLocationItemWithoutError()
        }
    }

    private fun toLocationItemWithoutError(): LocationItem {
        return createLocationItem()
    }

    private fun toLocationItemWithError(): LocationItem {
        setError(true)
        return LocationItem()
    }

    private fun createLocationItem(): LocationItem {
        // display_name from the top-level result becomes the full address text of the details.
        return LocationItem(
            viewCategory = "geolocation",
            addressDetails = address.toAddressDetails(display_name)
        )
    }
}
