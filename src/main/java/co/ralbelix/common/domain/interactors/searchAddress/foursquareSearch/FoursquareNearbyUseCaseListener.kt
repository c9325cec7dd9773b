/*
 * Callback contract FoursquareUseCase uses to pass nearby-places outcomes onward: a cached or
 * freshly fetched NearbyPlacesResponse, or the NearbyPlacesError left after credential retries.
 */
package co.ralbelix.common.domain.interactors.searchAddress.foursquareSearch

import co.ralbelix.common.domain.models.errors.searchAddress.foursquareSearch.NearbyPlacesError
import co.ralbelix.common.domain.models.searchAddress.foursquareSearch.NearbyPlacesResponse

interface FoursquareNearbyUseCaseListener {
    fun onFoursquareNearbyUseCaseListenerError(error: NearbyPlacesError)

    fun onFoursquareNearbyUseCaseListenerSuccess(response: NearbyPlacesResponse)
}
