/*
 * Holds the four optional corner points of a rectangular bounding area.
 */
package co.ralbelix.common.domain.models.Location

data class BoundBox(
    val northWest: LatLng? = null,
    val northEast: LatLng? = null,
    val southEast: LatLng? = null,
    val southWest: LatLng? = null
)
