/*
 * Passes Google place predictions and place-detail requests to two repositories and relays their
 * callbacks to a single listener. Its constructor registers it as the listener on both
 * repositories, so every result reaches it without further wiring.
 */
package co.ralbelix.common.domain.interactors.searchAddress

import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.common.domain.models.LocationItem
import co.ralbelix.common.domain.models.errors.searchAddress.GooglePlaceDetailsError
import co.ralbelix.common.domain.models.errors.searchAddress.GooglePredictionsError
import co.ralbelix.common.domain.models.searchAddress.PredictionItem
import co.ralbelix.common.domain.repository.searchAddress.GooglePlaceDetailsDataSource
import co.ralbelix.common.domain.repository.searchAddress.GooglePlacePredictionsDataSource

class GooglePlacesUseCase(placeDetailsRepository: GooglePlaceDetailsDataSource, predictionsRepository: GooglePlacePredictionsDataSource, useCaseListener: GooglePlacesUseCaseListener) : PredictionsListener, PlaceDetailsListener {

    /**
     * Limits the details response to these fields: address components, formatted address,
     * geometry, name, place id and type.
     */
    private val googlePlaceQueryFields = "address_component,formatted_address,geometry,name,place_id,type"
    private var placeDetailsRepository: GooglePlaceDetailsDataSource = placeDetailsRepository
    private var predictionsRepository: GooglePlacePredictionsDataSource = predictionsRepository
    private val useCaseListener: GooglePlacesUseCaseListener = useCaseListener

    /**
     * Each repository holds a single listener, so another object that registers on the same
     * repository later replaces this one.
     */
    init {
        this.predictionsRepository.predictionsListener = this
        this.placeDetailsRepository.placeDetailsListener = this
    }

    fun getGooglePlacesPredictions(query: String, searchCenter: LatLng, radius: String, countryIso: String, apiKey: String) {
        predictionsRepository.getPlacePredictions(query, searchCenter, radius, countryIso, apiKey)
    }

    /**
     * The original query comes back with the predictions, so the receiver can match results to the
     * request.
     */
    override fun onPredictionsSuccess(predictionList: List<PredictionItem>, query: String) {
        useCaseListener.onPredictionListReceived(predictionList, query)
    }

    override fun onPredictionsError(error: GooglePredictionsError) {
        useCaseListener.onPredictionsError(error)
    }

    /**
     * Every details request sends the fixed field list along with the caller's place id, language
     * and key.
     */
    fun getGooglePlaceDetails(placeID: String, language: String, apiKey: String) {
        placeDetailsRepository.getPlaceDetails(placeID, language, apiKey, googlePlaceQueryFields)
    }

    override fun onPlaceDetailsSuccess(placeItem: LocationItem) {
        useCaseListener.onPlaceDetailsReceived(placeItem)
    }

    override fun onPlaceDetailsError(error: GooglePlaceDetailsError) {
        useCaseListener.onPlaceDetailsError(error)
    }
}
