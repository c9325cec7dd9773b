/*
 * Gson model of an amount and a percent text; the JSON key percent fills the field parcent.
 */
package co.ralbelix.driver.data.entities.responses.driver_earnings

import com.google.gson.annotations.SerializedName

data class Comparison(
    @SerializedName("amount") var amount: Double? = null,
    @SerializedName("percent") var parcent: String? = null
) {
}
