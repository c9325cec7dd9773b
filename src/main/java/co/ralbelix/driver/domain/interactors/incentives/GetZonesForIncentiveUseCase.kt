/*
 * Sorts incentive start zones into zone, district and city id lists and asks the repository for
 * their polygons, passing itself as the callback. The result goes on to ZonesCallback, and an
 * error is forwarded as an empty list.
 */
package co.ralbelix.driver.domain.interactors.incentives

import co.ralbelix.driver.domain.models.heatmaps.PolygonZone
import co.ralbelix.driver.domain.models.incentives.StartZone
import co.ralbelix.driver.domain.models.incentives.ZoneType
import co.ralbelix.driver.domain.repository.incentives.IncentiveZonesDataSource
import co.ralbelix.driver.domain.repository.incentives.ZoneResponseCallbacks

class GetZonesForIncentiveUseCase(
    val startZones: List<StartZone>,
    val repository: IncentiveZonesDataSource,
    val callback: ZonesCallback,
) : ZoneResponseCallbacks {

  fun execute() {
    // With no start zones, the repository is skipped and the callback gets an empty list at once.
    if(startZones.isEmpty()){
      onZonesResult(emptyList())
      return
    }
    val zones = arrayListOf<String>()
    val districts = arrayListOf<String>()
    val cities = arrayListOf<String>()
    startZones.forEach { zone ->
      when (zone.type) {
        ZoneType.ZONE -> zones.add(zone.id)
        ZoneType.CITY -> cities.add(zone.id)
        ZoneType.DISTRICT -> districts.add(zone.id)
        // UNKNOWN ids are requested as plain zones; any type not listed is skipped.
        ZoneType.UNKNOWN -> zones.add(zone.id)
        else -> {}
      }
    }
    repository.getZones(
        zonesId = zones,
        zoneCallbacks = this,
        districtsId = districts,
        cityId = cities,
    )
  }

  override fun onZonesResult(polygonZone: List<PolygonZone>) {
    callback.onZonesReceived(polygonZone)
  }

  override fun onZoneError() {
    callback.onZonesReceived(emptyList())
  }
}
