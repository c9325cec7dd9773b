/*
 * Holds an amount twice, as a raw Double and as the amount_formatted string; both may be null.
 */
package co.ralbelix.driver.data.entities.responses.driver_earnings

import com.google.gson.annotations.SerializedName

data class Balance(

    @SerializedName("amount")
    var amount: Double? = null,

    @SerializedName("amount_formatted")
    var amountFormatted: String? = null
)
