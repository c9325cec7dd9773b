package co.ralbelix.driver.data.entities.mappers

import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.driver.data.entities.responses.Heatmaps.GeoJson
import co.ralbelix.driver.data.entities.responses.Heatmaps.Zone
import co.ralbelix.driver.domain.models.heatmaps.PolygonZone

/**
 * Maps a heatmap zone to a PolygonZone that holds its ids, its centre and its outline as LatLng
 * points.
 */
class PolygonZoneMapper {

    fun transform(zone: Zone): PolygonZone {
        return PolygonZone(
            zone.idZone,
            zone.idDistrict,
            LatLng(zone.centerLat.toDouble(), zone.centerLng.toDouble()),
            transform(zone.geoJson)
        )
    }

    fun transform(geoJson: GeoJson): MutableList<LatLng> {
        val latLngPoints: MutableList<LatLng> = ArrayList<LatLng>()
        // Only the first ring of coordinates is read. Pairs are in GeoJSON longitude, latitude
        // order, so [-74.1, 4.6] becomes LatLng(4.6, -74.1). A null pair or a null value throws.
        for (coord: List<Double?>? in geoJson.coordinates[0]) {
            latLngPoints.add(LatLng(coord!![1]!!, coord[0]!!))
        }
        return latLngPoints
    }
}
