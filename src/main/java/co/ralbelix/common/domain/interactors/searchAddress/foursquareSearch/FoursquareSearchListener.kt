/*
 * Callback contract for query-based place search results from the data source; FoursquareUseCase
 * implements it and registers itself with the repository to receive them.
 */
package co.ralbelix.common.domain.interactors.searchAddress.foursquareSearch

import co.ralbelix.common.domain.models.errors.searchAddress.foursquareSearch.FoursquareSearchError
import co.ralbelix.common.domain.models.searchAddress.foursquareSearch.FoursquareSearchResponse

interface FoursquareSearchListener {

    fun onFoursquareSearchListenerError(error: FoursquareSearchError)

    fun onFoursquareSearchListenerSuccess(response: FoursquareSearchResponse)
}
