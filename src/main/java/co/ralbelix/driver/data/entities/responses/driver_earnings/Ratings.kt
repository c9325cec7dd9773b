/*
 * Gson model for ratings: an average, a vote count and a list of breakdowns.
 */
package co.ralbelix.driver.data.entities.responses.driver_earnings

import com.google.gson.annotations.SerializedName

/**
 * The property avarage is bound to the JSON key "average", so parsing follows the annotation
 * rather than the property's spelling.
 */
data class Ratings(
    @SerializedName("average")
    var avarage: Average? = null,
    @SerializedName("votes")
    var votes: Int? = null,
    @SerializedName("breakdowns")
    var breakdowns: List<Breakdown>? = null
)
