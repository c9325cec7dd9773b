package co.ralbelix.driver.domain.repository.incentives

import co.ralbelix.driver.domain.models.heatmaps.PolygonZone

interface ZoneResponseCallbacks {
    fun onZonesResult(polygonZone: List<PolygonZone>)

    fun onZoneError()
}
