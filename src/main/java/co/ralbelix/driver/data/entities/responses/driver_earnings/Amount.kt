/*
 * Pairs a numeric amount with its formatted text and an is_percent flag; every field defaults to
 * null.
 */
package co.ralbelix.driver.data.entities.responses.driver_earnings

import com.google.gson.annotations.SerializedName

data class Amount(

    @SerializedName("formatted")
    var formatted: String? = null,

    @SerializedName("is_percent")
    var isPercent: Boolean? = null,

    @SerializedName("amount")
    var amount: Double? = null
)
