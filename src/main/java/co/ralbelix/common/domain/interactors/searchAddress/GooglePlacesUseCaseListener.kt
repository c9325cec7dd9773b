/*
 * Receives everything GooglePlacesUseCase relays: a list of predictions together with the query
 * that produced it, a resolved place, or an error for either kind of request.
 */
package co.ralbelix.common.domain.interactors.searchAddress

import co.ralbelix.common.domain.models.LocationItem
import co.ralbelix.common.domain.models.errors.searchAddress.GooglePlaceDetailsError
import co.ralbelix.common.domain.models.errors.searchAddress.GooglePredictionsError
import co.ralbelix.common.domain.models.searchAddress.PredictionItem

interface GooglePlacesUseCaseListener {
    fun onPredictionListReceived(predictionList: List<PredictionItem>, query: String)
    fun onPlaceDetailsReceived(placeItem: LocationItem)
    fun onPlaceDetailsError(error: GooglePlaceDetailsError)
    fun onPredictionsError(error : GooglePredictionsError)
}
