/*
 * Holds zone and district surge lists, plus derived lists of just their ids.
 */
package co.ralbelix.driver.domain.models.surges

import co.ralbelix.driver.domain.models.heatmaps.Surge

data class SurgesList(
    val surgesPerZones: List<Surge>,
    val surgesPerDistricts: List<Surge>
) {
    /**
     * Recomputed on each read, keeping the list's order.
     */
    val surgesPerZonesAsStrings: List<String>
        get() = this.surgesPerZones.map { it.id }

    val surgesPerDistrictsAsStrings: List<String>
        get() = this.surgesPerDistricts.map { it.id }
}
