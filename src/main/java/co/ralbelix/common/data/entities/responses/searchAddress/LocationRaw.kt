/*
 * Raw latitude and longitude, converted to a LatLng where each missing coordinate becomes 0.0.
 */
package co.ralbelix.common.data.entities.responses.searchAddress

import co.ralbelix.common.domain.models.Location.LatLng

data class LocationRaw(
    val lat: Double?,
    val lng: Double?
){
    fun toLatLng() = LatLng(lat ?: 0.0, lng ?: 0.0)
}
