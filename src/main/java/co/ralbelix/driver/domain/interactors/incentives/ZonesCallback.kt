/*
 * Receives the polygon zones resolved for an incentive's start zones.
 */
package co.ralbelix.driver.domain.interactors.incentives

import co.ralbelix.driver.domain.models.heatmaps.PolygonZone

interface ZonesCallback {
    fun onZonesReceived(polygonZones: List<PolygonZone>)
}
