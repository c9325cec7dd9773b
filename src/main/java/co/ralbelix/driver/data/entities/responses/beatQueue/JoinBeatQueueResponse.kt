/*
 * Holds the same three values as BeatQueueStatusResponse. Gson matches fields by key name, so the
 * different field order here does not matter.
 */
package co.ralbelix.driver.data.entities.responses.beatQueue

import co.ralbelix.driver.data.entities.responses.DriverResponse

import com.google.gson.annotations.SerializedName

class JoinBeatQueueResponse(
    @SerializedName("id_queue") val idQueue: String?,
    @SerializedName("plates_no") val platesDriverAhead: String?,
    val position: Int?
) : DriverResponse()
