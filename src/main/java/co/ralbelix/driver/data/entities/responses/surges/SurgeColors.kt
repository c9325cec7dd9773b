/*
 * Color strings for normal and night display mode; either may be null.
 */
package co.ralbelix.driver.data.entities.responses.surges

import com.google.gson.annotations.SerializedName

data class SurgeColors(
    @SerializedName("normal_mode")
    val normalMode: String? = null,
    @SerializedName("night_mode")
    val nightMode: String? = null
)
