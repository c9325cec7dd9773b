/*
 * Converts a surges response into a domain surge list, with zone surges first and district surges
 * second. The top-level transform passes each item to the matching per-item overload along with
 * the response's shared polygon border colors. As a result, every Surge gets the same border
 * colors, while its fill colors come from its own item.
 */
package co.ralbelix.driver.data.entities.mappers

import co.ralbelix.driver.data.entities.responses.surges.GetSurgesResponse
import co.ralbelix.driver.data.entities.responses.surges.SurgeColors
import co.ralbelix.driver.data.entities.responses.surges.SurgePerDistrict
import co.ralbelix.driver.data.entities.responses.surges.SurgePerZone
import co.ralbelix.driver.domain.models.heatmaps.Surge
import co.ralbelix.driver.domain.models.surges.SurgesList

class SurgesMapper {

    fun transform(response: GetSurgesResponse) = response.run {

        SurgesList(
            surges.zones.map { transform(it, polygonBorderColors) },
            surges.districts.map { transform(it, polygonBorderColors) }
        )
    }

    /**
     * When borderColors is null, both border color fields of the Surge are null, while the item's
     * own normal and night colors are always copied.
     */
    fun transform(response: SurgePerDistrict, borderColors: SurgeColors?) = response.run {

        Surge(
            idDistrict,
            amount,
            colors.normalMode,
            colors.nightMode,
            borderColors?.normalMode,
            borderColors?.nightMode
        )
    }

    fun transform(response: SurgePerZone, borderColors: SurgeColors?) = response.run {

        Surge(
            idZone,
            amount,
            colors.normalMode,
            colors.nightMode,
            borderColors?.normalMode,
            borderColors?.nightMode
        )
    }
}
