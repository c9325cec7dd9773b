/*
 * Turns location into a LatLng, or null when location is absent; location_type plays no part.
 */
package co.ralbelix.common.data.entities.responses.searchAddress

import co.ralbelix.common.domain.models.Location.LatLng

data class GeometryRaw(
    val location: LocationRaw?,
    val location_type: String?
) {

    fun toLocation(): LatLng? = location?.toLatLng()

}
