/*
 * Pairs a center LatLng with a serializable, mutable list of LocationItem places; both have
 * defaults, so it can be built with no arguments.
 */
package co.ralbelix.common.domain.models.searchAddress.foursquareSearch

import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.common.domain.models.LocationItem

import java.io.Serializable
import java.util.ArrayList

data class NearbyPlacesResponse(
    var center: LatLng = LatLng(),
    var places: ArrayList<LocationItem> = arrayListOf()
): Serializable
