/*
 * Callback contract FoursquareUseCase calls when a search finishes, with distances filled into the
 * response, or with the final error once credential retries are used up.
 */
package co.ralbelix.common.domain.interactors.searchAddress.foursquareSearch

import co.ralbelix.common.domain.models.errors.searchAddress.foursquareSearch.FoursquareSearchError
import co.ralbelix.common.domain.models.searchAddress.foursquareSearch.FoursquareSearchResponse

interface FoursquareSearchUseCaseListener {
    fun onFoursquareSearchUseCaseListenerError(error: FoursquareSearchError)

    fun onFoursquareSearchUseCaseListenerSuccess(response: FoursquareSearchResponse)

}
