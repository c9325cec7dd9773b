/*
 * Holds one Serializable fare screen flag, which Gson reads from show_fare_breakdown.
 */
package co.ralbelix.driver.data.entities.responses

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FareScreen(
    @SerializedName("show_fare_breakdown")
    var showFareBreakdown: Boolean = true
) : Serializable
