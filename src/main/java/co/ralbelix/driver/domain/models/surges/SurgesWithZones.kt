/*
 * Wraps a list of ZoneWithSurge entries as one data value.
 */
package co.ralbelix.driver.domain.models.surges

import co.ralbelix.driver.domain.models.heatmaps.ZoneWithSurge

data class SurgesWithZones(val surgesWithZones: List<ZoneWithSurge>)
