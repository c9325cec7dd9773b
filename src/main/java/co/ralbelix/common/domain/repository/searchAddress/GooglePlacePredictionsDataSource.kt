/*
 * Contract for requesting Google place predictions for input text around a LatLng, with the radius
 * passed as a String; results come back through predictionsListener rather than a return value,
 * and hasResponseError is inherited.
 */
package co.ralbelix.common.domain.repository.searchAddress

import co.ralbelix.common.domain.interactors.searchAddress.PredictionsListener
import co.ralbelix.common.domain.models.Location.LatLng

interface GooglePlacePredictionsDataSource: GooglePlaceDataSource {
    var predictionsListener: PredictionsListener

    fun getPlacePredictions(
        input: String,
        location: LatLng,
        radius: String,
        language: String,
        apiKey: String
    )

}
