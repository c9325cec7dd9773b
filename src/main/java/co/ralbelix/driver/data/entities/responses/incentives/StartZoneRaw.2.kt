package co.ralbelix.driver.data.entities.responses.incentives

import co.ralbelix.driver.domain.models.incentives.ZoneType

/**
 * A null list maps to null rather than an empty list, so callers must handle both.
 */
fun List<StartZoneRaw>?.toStartZoneList() = this?.map { it.toStartZone() }


/**
 * Matching is exact and case-sensitive; any other string, including empty, becomes UNKNOWN.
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
