/*
 * Pairs each zone with its polygon and the surge that applies to it, giving one entry per zone in
 * input order.
 */
package co.ralbelix.driver.data.entities.mappers

import co.ralbelix.driver.data.entities.responses.Heatmaps.Zone
import co.ralbelix.driver.domain.models.heatmaps.Surge
import co.ralbelix.driver.domain.models.heatmaps.ZoneWithSurge
import co.ralbelix.driver.domain.models.surges.SurgesList
import co.ralbelix.driver.domain.models.surges.SurgesWithZones

class SurgesWithZonesMapper {

    /**
     * A surge matching the zone's idZone is used first, then one matching its idDistrict, then a
     * default Surge(); with duplicate ids, the first match wins.
     */
    fun transform(surges: SurgesList, zones: List<Zone>) =

        SurgesWithZones(zones.map { zone ->

            ZoneWithSurge(
                polygonZone = PolygonZoneMapper().transform(zone),
                surge = surges.surgesPerZones.firstOrNull { it.id == zone.idZone }
                    ?: surges.surgesPerDistricts.firstOrNull { it.id == zone.idDistrict }
                    ?: Surge()
            )
        })
}
