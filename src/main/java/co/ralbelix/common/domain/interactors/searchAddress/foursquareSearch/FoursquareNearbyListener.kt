/*
 * Callback contract through which a data source reports a nearby-places lookup, as either a
 * NearbyPlacesError or a NearbyPlacesResponse; FoursquareUseCase implements it to receive
 * repository results.
 */
package co.ralbelix.common.domain.interactors.searchAddress.foursquareSearch

import co.ralbelix.common.domain.models.errors.searchAddress.foursquareSearch.NearbyPlacesError
import co.ralbelix.common.domain.models.searchAddress.foursquareSearch.NearbyPlacesResponse

interface FoursquareNearbyListener {

    fun onFoursquarePlacesListenerError(error: NearbyPlacesError)

    fun onFoursquarePlacesListenerSuccess(response: NearbyPlacesResponse)
}
