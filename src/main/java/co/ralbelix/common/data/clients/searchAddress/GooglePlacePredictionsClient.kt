/*
 * Retrofit client that GETs place autocomplete predictions and returns raw prediction results
 * through a callback.
 */
package co.ralbelix.common.data.clients.searchAddress

import co.ralbelix.common.data.entities.responses.searchAddress.GooglePlacesPredictionRaw
import retrofit.Callback
import retrofit.http.GET
import retrofit.http.Path

interface GooglePlacePredictionsClient {

    /**
     * The query is pasted right after "json" without encoding, so it must already carry its own
     * separator and encoded parameters.
     */
    @GET(PREDICTIONS_URL)
    fun getPlacePrediction(@Path(value = "query", encode = false) query: String,
                           cb: Callback<GooglePlacesPredictionRaw>)

    companion object {
        private const val PREDICTIONS_URL = "/maps/api/place/autocomplete/json{query}"
    }
}
