/*
 * Runs Foursquare query searches and nearby-place lookups through a FoursquareDataSource and
 * relays the outcomes to optional use-case listeners. It registers itself as the repository's
 * callback for both kinds of request. It keeps the last center, query, threshold and locale in
 * fields so that a failed call can be reissued with the next credential pair. Both request kinds
 * share that credential index. Nearby results are stored in a cache object, and when hasPlaces
 * accepts a new center the cached results are returned without calling the repository.
 */
package co.ralbelix.common.domain.interactors.searchAddress.foursquareSearch

import co.ralbelix.common.data.repository_cached.NearbyPlacesDataStatic
import co.ralbelix.common.domain.interactors.CachedDataManager
import co.ralbelix.common.domain.models.errors.searchAddress.foursquareSearch.FoursquareSearchError
import co.ralbelix.common.domain.models.errors.searchAddress.foursquareSearch.NearbyPlacesError
import co.ralbelix.common.domain.models.searchAddress.foursquareSearch.FoursquareSearchResponse
import co.ralbelix.common.domain.models.searchAddress.foursquareSearch.NearbyPlacesResponse
import co.ralbelix.common.domain.repository.NearbyPlacesDataCached
import co.ralbelix.common.domain.repository.FoursquareDataSource
import co.ralbelix.common.presentation.utils.MathUtils

/**
 * Either listener may be null, in which case results of that request kind are still computed but
 * delivered to no one.
 */
class FoursquareUseCase(private var foursquareSearchRepository: FoursquareDataSource, private val searchListener: FoursquareSearchUseCaseListener? = null, private val nearbyListener: FoursquareNearbyUseCaseListener? = null) : CachedDataManager<NearbyPlacesResponse>, FoursquareSearchListener, FoursquareNearbyListener {

    private val keyList = ArrayList<FoursquareKeys>()
    /**
     * Index into keyList for the next repository call; a success does not reset it, so later
     * requests keep the pair that last worked.
     */
    private var selectedKey = 0

    /**
     * Both request methods assign this before any repository call. Because it is lateinit,
     * hasCachedData and setDistanceOnResults need one of those methods to have run first.
     */
    private lateinit var searchCenter: co.ralbelix.common.domain.models.Location.LatLng
    private lateinit var query: String
    private var thresholdString: Int = 0
    private lateinit var locale: String
    private var largeArea: Boolean = false
    /**
     * Passed to hasPlaces as the threshold that decides whether the cached places still fit a new
     * center.
     */
    private val cacheThresholdForNearby = 60
    private lateinit var cached: NearbyPlacesDataCached


    init {
        // Registering here, before any request, routes the responses for both request kinds back
        // to this instance's callbacks.
        foursquareSearchRepository.setNearbyPlacesListener(this)
        foursquareSearchRepository.setSearchPlacesListener(this)
        setDefaultFoursquareKeys()
        cached = NearbyPlacesDataStatic.getInstance()
    }

    /* Search by query search in foursquare */

    override fun setCachedData(placesResponse: NearbyPlacesResponse) {
        cached.places = placesResponse
    }

    override fun getCachedData(): NearbyPlacesResponse {
        return cached.places
    }

    override fun hasCachedData(): Boolean {
        return cached.hasPlaces(searchCenter!!, cacheThresholdForNearby)
    }

    fun searchFoursquarePlaces(query: String, searchCenter: co.ralbelix.common.domain.models.Location.LatLng, thresholdString: Int, locale: String) {
        val largeArea = largeArea
        this.searchCenter = searchCenter
        this.query = query
        this.thresholdString = thresholdString
        this.locale = locale

        val keys = keyList!![selectedKey]

        // The Int threshold is sent as decimal text, so 500 becomes "500".
        foursquareSearchRepository!!.searchPlaces(query, searchCenter.latitude, searchCenter.longitude, thresholdString.toString(), locale, keys.id, keys.secret)
    }

    private fun setDefaultFoursquareKeys() {
        keyList.add(FoursquareKeys("FOURSQUARE_CLIENT_ID_1", "FOURSQUARE_CLIENT_SECRET_1"))
        keyList.add(FoursquareKeys("FOURSQUARE_CLIENT_ID_2", "FOURSQUARE_CLIENT_SECRET_2"))
    }

    override fun onFoursquareSearchListenerSuccess(response: FoursquareSearchResponse) {
        val completeResponse = setDistanceOnResults(response)
        if (searchListener != null) {
            searchListener.onFoursquareSearchUseCaseListenerSuccess(completeResponse)
        }
    }

    /**
     * Network errors are reported directly, because switching credentials cannot help; other
     * errors move to the next pair and repeat the stored search.
     */
    override fun onFoursquareSearchListenerError(error: FoursquareSearchError) {
        if (error.isNetworkTypeError) {
            if (searchListener != null) {
                searchListener.onFoursquareSearchUseCaseListenerError(error)
            }
        } else {
            val incremented = incrementKeys()
            if (incremented) {
                searchFoursquarePlaces(query, searchCenter, thresholdString, locale)
            } else {
                if (searchListener != null) {
                    searchListener.onFoursquareSearchUseCaseListenerError(error)
                }
            }
        }
    }

    /**
     * Returns true only if another pair remains. With two pairs, index 0 becomes 1 and returns
     * true, while index 1 wraps to 0 and returns false. A failure on the last pair therefore gives
     * up and leaves index 0 for the next request.
     */
    private fun incrementKeys(): Boolean {
        var somethingToRetry: Boolean
        if (selectedKey >= keyList!!.size - 1) {
            somethingToRetry = false
            selectedKey = 0
        } else {
            selectedKey++
            somethingToRetry = true
        }
        return somethingToRetry
    }

    /**
     * Writes each place's distance from the stored searchCenter into the item itself and returns
     * the same response object. If a newer request replaced searchCenter first, the distances use
     * the newer center.
     */
    private fun setDistanceOnResults(response: FoursquareSearchResponse): FoursquareSearchResponse {
        for (item in response.places) {
            item.distanceContextual = MathUtils.calculateDistance(searchCenter!!.latitude, searchCenter!!.longitude, item.position.latitude, item.position.longitude)
        }
        return response
    }

    /* Search nearby places in foursquare */

    fun getNearbyPlaces(searchCenter: co.ralbelix.common.domain.models.Location.LatLng, thresholdString: Int, locale: String) {
        this.searchCenter = searchCenter
        this.thresholdString = thresholdString
        this.locale = locale

        val keys = keyList!![selectedKey]

        // On a cache hit the listener is answered synchronously with the stored response, and no
        // repository call is made.
        if (hasCachedData()) {
            if (nearbyListener != null) {
                nearbyListener.onFoursquareNearbyUseCaseListenerSuccess(getCachedData())
            }
        } else {
            foursquareSearchRepository!!.getNearbyPlaces(searchCenter.latitude, searchCenter.longitude, thresholdString.toString(), locale, keys.id, keys.secret)
        }


    }

    override fun onFoursquarePlacesListenerSuccess(response: NearbyPlacesResponse) {
        // Every successful response replaces the cached places.
        setCachedData(response)
        if (nearbyListener != null) {
            nearbyListener.onFoursquareNearbyUseCaseListenerSuccess(response)
        }
    }

    /**
     * Follows the search error path, but the retry goes back through getNearbyPlaces, so the cache
     * is checked again before the next pair is used.
     */
    override fun onFoursquarePlacesListenerError(error: NearbyPlacesError) {
        if (error.isNetworkTypeError) {
            if (nearbyListener != null) {
                nearbyListener.onFoursquareNearbyUseCaseListenerError(error)
            }
        } else {
            val incremented = incrementKeys()
            if (incremented) {
                getNearbyPlaces(searchCenter, thresholdString, locale)
            } else {
                if (nearbyListener != null) {
                    nearbyListener.onFoursquareNearbyUseCaseListenerError(error)
                }
            }
        }
    }

    /**
     * One client id and secret pair, sent with every repository call.
     */
    private class FoursquareKeys(val id: String, val secret: String)
}
