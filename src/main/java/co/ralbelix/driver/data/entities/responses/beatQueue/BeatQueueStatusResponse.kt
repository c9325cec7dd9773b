/*
 * Maps a status reply's id_queue, position and plates_no keys onto typed fields and extends
 * DriverResponse like the other queue replies.
 */
package co.ralbelix.driver.data.entities.responses.beatQueue

import co.ralbelix.driver.data.entities.responses.DriverResponse

import com.google.gson.annotations.SerializedName

class BeatQueueStatusResponse(
    @SerializedName("id_queue") val id: String?,
    val position: Int?,
    @SerializedName("plates_no") val platesDriverAhead: String?
) : DriverResponse()
