/*
 * Pairs a zone with its surge; equality and hashing defer to both parts.
 */
package co.ralbelix.driver.domain.models.heatmaps

data class ZoneWithSurge(
    val polygonZone: PolygonZone,
    val surge: Surge
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ZoneWithSurge) return false

        // PolygonZone equality ignores the outline, so pairs differing only in outline points are
        // equal.
        return polygonZone == other.polygonZone &&
                surge == other.surge
    }

    override fun hashCode(): Int {
        var result = polygonZone.hashCode()
        result = 31 * result + surge.hashCode()
        return result
    }
}
