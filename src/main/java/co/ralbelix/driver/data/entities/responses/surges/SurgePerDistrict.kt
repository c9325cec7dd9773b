/*
 * One district's surge amount, keyed by city and district ids, with its own normal and night
 * colors.
 */
package co.ralbelix.driver.data.entities.responses.surges

import com.google.gson.annotations.SerializedName

data class SurgePerDistrict(

    val amount: Int,

    @SerializedName("id_city")
    val idCity: String,

    @SerializedName("id_district")
    val idDistrict: String,

    @SerializedName("colors")
    val colors: SurgeColors
)
