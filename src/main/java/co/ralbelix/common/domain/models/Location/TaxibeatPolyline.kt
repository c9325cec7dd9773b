/*
 * Map line data class. points sits outside the constructor, so equals, hashCode and copy ignore
 * it.
 */
package co.ralbelix.common.domain.models.Location

/**
 * A line drawn on the map; the id is the one the map gives it when it is added.
 */
data class TaxibeatPolyline @JvmOverloads constructor(
    var id: String? = null,
    var width: Int = 0,
    var color: Int = 0
) {
    var points: List<LatLng>? = null
}
