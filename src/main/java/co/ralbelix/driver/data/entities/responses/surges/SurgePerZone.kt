/*
 * Surge amount for one named zone within a city, identified by city and zone ids, carrying its own
 * display colors.
 */
package co.ralbelix.driver.data.entities.responses.surges

import com.google.gson.annotations.SerializedName

data class SurgePerZone(
    val amount: Int,

    @SerializedName("id_city")
    val idCity: String,

    @SerializedName("id_zone")
    val idZone: String,

    @SerializedName("zone_name")
    val zoneName: String,

    @SerializedName("colors")
    val colors: SurgeColors
)
