/*
 * Wraps the raw places response and produces either a nearby-places result centred on a given
 * position or a search result, both from the same filtered list. createPlacesList walks the
 * venues, converts each one through toLocationItem and keeps the non-null ones.
 */
package co.ralbelix.common.data.entities.responses.places.foursquare

import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.common.domain.models.LocationItem
import co.ralbelix.common.domain.models.searchAddress.foursquareSearch.FoursquareSearchResponse
import co.ralbelix.common.domain.models.searchAddress.foursquareSearch.NearbyPlacesResponse

data class FoursquarePlacesResultsRaw(
    private val response: PlacesResponseRaw?
) {

    fun toNearbyPlacesResult(position: LatLng): NearbyPlacesResponse =
        NearbyPlacesResponse(
            center = position,
            places = createPlacesList()
        )

    fun toSearchPlacesResult(): FoursquareSearchResponse =
        FoursquareSearchResponse(places = createPlacesList())

    /**
     * A new list is built on each call. A null response or venue list gives an empty list, and
     * kept venues stay in input order.
     */
    private fun createPlacesList(): ArrayList<LocationItem> {
        val list = ArrayList<LocationItem>()
        response?.venues?.forEach {
            val locationItem = it.toLocationItem()
            if (locationItem != null) {
                // Each kept item is tagged with the view category "places" before it is added.
                locationItem.viewCategory = "places"
                list.add(locationItem)
            }
        }
        return list
    }
}
