/*
 * Callback contract through which a place-details source reports a resolved location item or a
 * details error.
 */
package co.ralbelix.common.domain.interactors.searchAddress

import co.ralbelix.common.domain.models.LocationItem
import co.ralbelix.common.domain.models.errors.searchAddress.GooglePlaceDetailsError

interface PlaceDetailsListener {
    fun onPlaceDetailsSuccess(placeItem: LocationItem)
    fun onPlaceDetailsError(error: GooglePlaceDetailsError)
}
