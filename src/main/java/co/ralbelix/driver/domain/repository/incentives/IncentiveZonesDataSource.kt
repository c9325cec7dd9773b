package co.ralbelix.driver.domain.repository.incentives

/**
 * Looks up stored zones by zone, district and city ids and answers through the callbacks.
 */
interface IncentiveZonesDataSource {
    fun getZones(zonesId: List<String>, districtsId: List<String>, cityId: List<String>, zoneCallbacks: ZoneResponseCallbacks)
}
