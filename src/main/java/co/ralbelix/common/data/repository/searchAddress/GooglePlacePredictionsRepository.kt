package co.ralbelix.common.data.repository.searchAddress

import co.ralbelix.common.data.clients.RestClient
import co.ralbelix.common.data.clients.searchAddress.GooglePlacePredictionsClient
import co.ralbelix.common.data.entities.mappers.ErrorMapper
import co.ralbelix.common.data.entities.responses.searchAddress.GooglePlacesPredictionRaw
import co.ralbelix.common.domain.interactors.searchAddress.PredictionsListener
import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.common.domain.models.errors.searchAddress.GoogleError
import co.ralbelix.common.domain.models.errors.searchAddress.GooglePredictionsError
import co.ralbelix.common.domain.models.searchAddress.PredictionItem
import co.ralbelix.common.domain.repository.searchAddress.GooglePlacePredictionsDataSource
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * Repository for getting Google Place Predictions.
 * Implementation of [GooglePlacePredictionsDataSource]
 */
class GooglePlacePredictionsRepository : GooglePlacePredictionsDataSource {
    /**
     * Lazily created single instance shared by all callers. The check-then-assign is not
     * synchronized, so concurrent first calls could each create an instance.
     */
    companion object {
        private var instance: GooglePlacePredictionsDataSource? = null

        @JvmStatic
        fun getInstance(): GooglePlacePredictionsDataSource {
            if (instance == null) {
                instance = GooglePlacePredictionsRepository()
            }
            return instance!!
        }
    }

    private lateinit var googlePlacePredictionsClient: GooglePlacePredictionsClient
    override lateinit var predictionsListener: PredictionsListener
    private val baseGoogleAutoCompleteURL = "https://maps.googleapis.com"

    /**
     * This method creates the data source of type [GooglePlacePredictionsClient],
     * with the base url of google place autocomplete api. This method should be calling
     * before invoking the request.
     *
     * @return Data source with the url.
     * @throws MalformedURLException
     */
    @Throws(MalformedURLException::class)
    fun setCustomClient(): GooglePlacePredictionsClient {
        // A new client is built for every prediction request, from only the scheme and host of the
        // base URL.
        googlePlacePredictionsClient = RestClient.getCustom(
            getUrl(baseGoogleAutoCompleteURL).protocol + "://" + getUrl(baseGoogleAutoCompleteURL).host, ""
        )
            .create<GooglePlacePredictionsClient>(GooglePlacePredictionsClient::class.java)
        return googlePlacePredictionsClient
    }

    /**
     * Auxiliary method for make the transformation of string to [URL]
     *
     * @throws MalformedURLException if the string is not a URL.
     * @return new URL with the string.
     */
    @Throws(MalformedURLException::class)
    private fun getUrl(url: String): URL {
        return URL(url)
    }

    /**
     * This method creates a request of type raw. The request is performed with
     * query string concatenation, because we add some parameters manually.
     * This a sample query string:
     *
     *
     * ?location=-33.8670522,151.1957362&radius=500&input=Lauren&language=en&key=YOUR_API_KEY&strictbounds
     *
     * @param input    Input text of the search bar, what user types.
     * @param location Latitude and Longitude from where to top search.
     * @param radius   Radius from where to get the predictions.
     * @param language Language of the response.
     * @param apiKey   API key for request.
     */
    override fun getPlacePredictions(
        input: String,
        location: LatLng,
        radius: String,
        language: String,
        apiKey: String
    ) {
        // Only the input is URL-encoded. Location, radius, language and key are inserted as given,
        // so they must already be safe for a query string.
        val locationParam = "location=" + location.latString + "," + location.lonString
        val radiusParam = "radius=$radius"
        val languageParam = "language=$language"
        val apiKeyParam = "key=$apiKey"
        // The query string is built by hand because it ends with a bare strictbounds flag that has
        // no value. For example, input "Main St" is encoded as "Main+St".
        val queryString = "?$locationParam&$radiusParam&input=${URLEncoder.encode(input, "UTF-8")}&$languageParam&$apiKeyParam&strictbounds"
        try {
            // Client creation is inside the try, so a bad base URL reaches the listener as
            // UNKNOWN_ERROR rather than being thrown to the caller.
            setCustomClient().getPlacePrediction(queryString, object : Callback<GooglePlacesPredictionRaw> {

                override fun success(googlePlacesPrediction: GooglePlacesPredictionRaw, response: Response) {
                    val predictions = googlePlacesPrediction.toPredictionResult().predictionList
                    // An HTTP success may still carry an API-level error status, so the error is
                    // checked before the prediction list is used.
                    val apiError = googlePlacesPrediction.toPredictionResult().predictionResultError
                    when (hasResponseError(apiError)) {
                        // Both outcomes pass the original input back, so the listener can discard
                        // results that belong to an older query.
                        true -> predictionsErrorReceived(GooglePredictionsError(apiError, input))
                        false -> predictionsSuccessReceived(predictions, input)
                    }
                }

                override fun failure(error: RetrofitError) {
                    // Network failures default to NETWORK_ERROR and may be refined by ErrorMapper.
                    // The cast requires the mapper to return a GooglePredictionsError.
                    predictionsErrorReceived(ErrorMapper().transform(GooglePredictionsError(GoogleError.NETWORK_ERROR, input), error) as GooglePredictionsError)
                }
            })
        } catch (e: Exception) {
            // Catches failures while building the client or starting the request
            predictionsErrorReceived(GooglePredictionsError(GoogleError.UNKNOWN_ERROR, input))
        }
    }

    /**
     * Auxiliary method when receive a success from the listener with the list of predictions.
     * @param predictionsList a list of predictions to return to the listener.
     * @param query the same text of input, to verify that is the same query.
     */
    private fun predictionsSuccessReceived(predictionsList: List<PredictionItem>, query: String) {
        // This throws if predictionsListener has not been assigned before the request completes.
        predictionsListener.onPredictionsSuccess(predictionsList, query)
    }

    /**
     * Auxiliary method when receive a error from the listener.
     * @param predictionError the error in the response.
     */
    private fun predictionsErrorReceived(predictionError: GooglePredictionsError) {
        predictionsListener.onPredictionsError(predictionError)
    }
}
