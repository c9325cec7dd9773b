/*
 * Gson model for a rate figure, which Daily uses for acceptance and cancellation.
 */
package co.ralbelix.driver.data.entities.responses.driver_earnings

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, and percentage is read from the JSON as given rather than computed from
 * amount and total.
 */
data class Rate(
    @SerializedName("amount")
    var amount: Int? = null,
    @SerializedName("total")
    var total: Int? = null,
    @SerializedName("percentage")
    var percentage: Int? = null,
    @SerializedName("threshold_warning")
    var thresholdWarning: Boolean? = null
)
