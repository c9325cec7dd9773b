/*
 * Contract for fetching Google place details by place id, language, API key and query fields;
 * getPlaceDetails returns nothing, so results arrive through placeDetailsListener, and errors are
 * classified by the inherited hasResponseError.
 */
package co.ralbelix.common.domain.repository.searchAddress

import co.ralbelix.common.domain.interactors.searchAddress.PlaceDetailsListener

interface GooglePlaceDetailsDataSource : GooglePlaceDataSource {
    var placeDetailsListener: PlaceDetailsListener
    fun getPlaceDetails(
        placeId: String,
        language: String,
        apiKey: String,
        queryFields: String
    )

}
