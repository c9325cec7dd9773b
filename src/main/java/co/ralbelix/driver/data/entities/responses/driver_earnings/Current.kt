/*
 * Gson model wrapping one nullable Double, read from the JSON key value.
 */
package co.ralbelix.driver.data.entities.responses.driver_earnings

import com.google.gson.annotations.SerializedName

data class Current(
    @SerializedName("value") var value: Double? = null
) {
}
