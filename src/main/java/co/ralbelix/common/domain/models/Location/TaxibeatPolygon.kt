/*
 * Describes a styled polygon whose bounding box is derived from its points and cached; assigning
 * points clears the cache so the next boundBox read recomputes it.
 */
package co.ralbelix.common.domain.models.Location

data class TaxibeatPolygon @JvmOverloads constructor(
    var id: String? = null,
    var strokeWidth: Int = 0,
    var strokeColor: Int = 0,
    var fillColor: Int = 0
) {
    // Cached until the points change
    private var cachedBoundBox : BoundBox? = null

    var points: List<LatLng>? = null
        set(value) {
            field = value
            cachedBoundBox = null
        }

    val boundBox: BoundBox
        get() {

            // An empty list returns null corners without caching, while a null list falls through
            // and uses the 99999.0 fallback for every coordinate.
            if (points != null && points!!.isEmpty())
                return BoundBox(null, null, null, null)

            if (cachedBoundBox != null) {
                return cachedBoundBox!!
            }

            // Each corner pairs an extreme latitude with an extreme longitude, so points (1,2) and
            // (3,-1) give northWest (3,-1) and southEast (1,2).
            val northWest = LatLng(points?.maxBy { it.latitude }?.latitude ?: 99999.0,
                    points?.minBy { it.longitude }?.longitude ?: 99999.0)

            val northEast = LatLng(points?.maxBy { it.latitude }?.latitude ?: 99999.0,
                    points?.maxBy { it.longitude }?.longitude ?: 99999.0)

            val southEast = LatLng(points?.minBy { it.latitude }?.latitude ?: 99999.0,
                    points?.maxBy { it.longitude }?.longitude ?: 99999.0)

            val southWest = LatLng(points?.minBy { it.latitude }?.latitude ?: 99999.0,
                    points?.minBy { it.longitude }?.longitude ?: 99999.0)


            cachedBoundBox = BoundBox(northWest, northEast, southEast, southWest)

            return cachedBoundBox!!
        }
}
