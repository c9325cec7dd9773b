/*
 * Gson model pairing a star value with its count; missing JSON keys leave the fields null.
 */
package co.ralbelix.driver.data.entities.responses.driver_earnings

import com.google.gson.annotations.SerializedName

data class Breakdown(
    @SerializedName("stars") var stars: Int? = null,
    @SerializedName("count") var count: Int? = null
) {
}
