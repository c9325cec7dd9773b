/*
 * Map zone model holding two ids, a center point and a mutable outline list, with hand-written
 * equality and hashing over the ids and center only.
 */
package co.ralbelix.driver.domain.models.heatmaps

import co.ralbelix.common.domain.models.Location.LatLng

data class PolygonZone(
    val idZone: String = "",
    val idDistrict: String = "",
    val center: LatLng = LatLng(),
    val geoJsonList: MutableList<LatLng> = mutableListOf()
) {

    // geoJsonList is deliberately left out of equality and hashing
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }

        // Rejects any other class; because this data class is final, only another PolygonZone
        // passes.
        if (!PolygonZone::class.java.isAssignableFrom(other::class.java)) {
            return false
        }

        val object2 = other as PolygonZone

        if (this.idZone != object2.idZone) {
            return false
        }

        if (this.idDistrict != object2.idDistrict) {
            return false
        }

        if (this.center != object2.center) {
            return false
        }

        return true
    }

    /**
     * Uses exactly the fields equals compares, so equal zones hash alike, and editing the outline
     * list never moves a zone inside a hash set or map.
     */
    override fun hashCode(): Int {
        var hash = 17
        hash = 31 * hash + this.idZone.hashCode()
        hash = 31 * hash + this.idDistrict.hashCode()
        hash = 31 * hash + this.center.hashCode()
        return hash
    }
}
