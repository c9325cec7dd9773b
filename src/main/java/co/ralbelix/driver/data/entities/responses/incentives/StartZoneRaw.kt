/*
 * Converts the start zones attached to an incentive into domain StartZone values, mapping each
 * zone's type text to a ZoneType.
 */
package co.ralbelix.driver.data.entities.responses.incentives

import co.ralbelix.driver.domain.models.incentives.StartZone
import co.ralbelix.driver.domain.models.incentives.ZoneType

data class StartZoneRaw(private val id: String,
                        private val type: String,
                        private val name: String) {

    fun toStartZone() = StartZone(id, name, type.toZoneType())

}

/**
 * A null list stays null rather than becoming empty, and the zone order is kept.
 */
fun List<StartZoneRaw>?.toStartZoneList() = this?.map { it.toStartZone() }


/**
 * The match is exact and case sensitive, so any other string, including an empty one, gives
 * UNKNOWN.
 */
internal fun String.toZoneType() : ZoneType {
    return when(this){
        "city" -> {
            ZoneType.CITY
        }
        "zone" -> {
            ZoneType.ZONE
        }
        "district" -> {
            ZoneType.DISTRICT
        }
        else -> {
            return ZoneType.UNKNOWN
        }
    }
}
