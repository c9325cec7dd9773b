/*
 * Groups the district-level and zone-level surge entries decoded from surge_list.
 */
package co.ralbelix.driver.data.entities.responses.surges

import java.util.ArrayList

data class Surges(
    val districts: ArrayList<SurgePerDistrict>,
    val zones: ArrayList<SurgePerZone>
)
