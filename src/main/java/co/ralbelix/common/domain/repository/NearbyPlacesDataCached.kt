/*
 * Contract for a cache holding a single NearbyPlacesResponse; callers query it with a position and
 * an Int threshold, and reset it with clear.
 */
package co.ralbelix.common.domain.repository

import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.common.domain.models.searchAddress.foursquareSearch.NearbyPlacesResponse

interface NearbyPlacesDataCached {
    var places: NearbyPlacesResponse

    fun hasPlaces(position: LatLng, threshold: Int): Boolean

    fun clear()
}
