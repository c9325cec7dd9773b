/*
 * Turns a geocoding response into app location models and decides whether its status counts as an
 * error. For a reverse lookup, getBestAddressMatch picks one result. It prefers a street-address
 * rooftop result near the queried point, then the first result as received if that one is near,
 * then the result nearest to the point. The query point then replaces that item's position. A
 * forward lookup maps every result in turn, and both conversions return empty models unless status
 * is OK.
 */
package co.ralbelix.common.data.entities.responses.searchAddress

import co.ralbelix.common.domain.models.GeocodeResponse
import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.common.domain.models.Location.Location
import co.ralbelix.common.domain.models.LocationItem

private const val ROOFTOP = "ROOFTOP"
private const val STREET_ADDRESS = "street_address"

data class GoogleGeocodeResultsRaw(
    private val results: ArrayList<ResultRaw> = arrayListOf(),
    private val status: String?,
    override var geocodingError: Boolean = false
) : GeocodeInterface {
    override fun setError(error: Boolean) {
        super.setError(error)
    }

    /**
     * A null or unlisted status, such as NOT_FOUND, makes no setError call, so the return is
     * whatever geocodingError already holds (false by default).
     */
    override fun hasError(): Boolean {

        if (status == GoogleStatus.OK.name) {
            setError(false)

        } else if (status == GoogleStatus.ZERO_RESULTS.name) {

            setError(false)

        } else if (status == GoogleStatus.OVER_DAILY_LIMIT.name) {

            setError(true)

        } else if (status == GoogleStatus.OVER_QUERY_LIMIT.name) {

            setError(true)

        } else if (status == GoogleStatus.REQUEST_DENIED.name) {

            setError(true)

        } else if (status == GoogleStatus.INVALID_REQUEST.name) {

            setError(true)

        } else if (status == GoogleStatus.UNKNOWN_ERROR.name) {

            setError(true)

        }
        return geocodingError
    }

    fun toReverseGeocodeLocationItem(latLng: LatLng): LocationItem {
        return if (status == GoogleStatus.OK.name) {
            val item = getBestAddressMatch(latLng).toLocationItem()
            item.position = latLng
            item
        } else LocationItem()
    }

    /**
     * Needs at least one result, since an empty list throws at index 0. Sorting results here
     * reorders this object's own list, so later calls such as toForwardGeocodeLocationItem see the
     * sorted order.
     */
    private fun getBestAddressMatch(latLng: LatLng): ResultRaw {
        // Keep the original order of the results apart from the sorted list
        val raw = copy(results = ArrayList(results))
        // compareValues is given result2 before result1, and false sorts below true, so matching
        // results come first. Example: [route, street_address APPROXIMATE, street_address ROOFTOP]
        // sorts to rooftop street address, then approximate street address, then route.
        val comparator = Comparator<ResultRaw> { result1, result2 ->
            compareValues(
                result2.types.contains(STREET_ADDRESS), result1.types.contains(STREET_ADDRESS)
            )
        }
        results.sortWith(comparator then Comparator { result1, result2 ->
            compareValues(
                result2.geometry?.location_type == ROOFTOP,
                result1.geometry?.location_type == ROOFTOP
            )
        })
        return if (isStreetAddressAndRooftopResult(latLng, results[0])) {
            results[0]
        } else if (resultWithinPrecisionDistance(latLng, raw.results[0])) {
            raw.results[0]
        } else getSortedResult(latLng, raw)

    }

    /**
     * Sorts the given copy by ascending distance from latLng and returns the nearest one; a result
     * without coordinates is measured from 0.0, 0.0.
     */
    private fun getSortedResult(latLng: LatLng, initialList: GoogleGeocodeResultsRaw): ResultRaw {
        initialList.results.sortWith(Comparator { result1, result2 ->
            compareValues(
                Location.distanceBetween(
                    latLng.latitude,
                    latLng.longitude,
                    result1.geometry?.location?.lat ?: 0.0,
                    result1.geometry?.location?.lng ?: 0.0
                ),
                Location.distanceBetween(
                    latLng.latitude,
                    latLng.longitude,
                    result2.geometry?.location?.lat ?: 0.0,
                    result2.geometry?.location?.lng ?: 0.0
                )
            )
        })
        return initialList.results[0]
    }

    private fun isStreetAddressAndRooftopResult(
        latLng: LatLng,
        result: ResultRaw
    ): Boolean {
        return result.types.contains(STREET_ADDRESS)
                && result.geometry?.location_type == ROOFTOP
                && resultWithinPrecisionDistance(latLng, result)
    }

    private fun resultWithinPrecisionDistance(
        latLng: LatLng,
        result: ResultRaw
    ): Boolean {
        // The threshold is 25 in whatever unit Location.distanceBetween returns; missing
        // coordinates count as latitude and longitude 0.0.
        return Location.distanceBetween(
            latLng.latitude,
            latLng.longitude,
            result.geometry?.location?.lat ?: 0.0,
            result.geometry?.location?.lng ?: 0.0
        ) < 25
    }

    fun toForwardGeocodeLocationItem(): GeocodeResponse {
        return if (status == GoogleStatus.OK.name) {
            GeocodeResponse(createGeocodeResultsList(results))
        } else GeocodeResponse(arrayListOf())
    }

    private fun createGeocodeResultsList(response: List<ResultRaw>): ArrayList<LocationItem> {
        val locations = arrayListOf<LocationItem>()
        response.forEach {
            locations.add(it.toLocationItemWithPosition())
        }
        return locations
    }
}
