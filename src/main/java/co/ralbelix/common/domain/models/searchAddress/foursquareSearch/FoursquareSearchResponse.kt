/*
 * Holds a serializable, mutable list of LocationItem search results, which is empty by default.
 */
package co.ralbelix.common.domain.models.searchAddress.foursquareSearch

import co.ralbelix.common.domain.models.LocationItem

import java.io.Serializable
import java.util.ArrayList

data class FoursquareSearchResponse(
    var places: ArrayList<LocationItem> = arrayListOf()
): Serializable
