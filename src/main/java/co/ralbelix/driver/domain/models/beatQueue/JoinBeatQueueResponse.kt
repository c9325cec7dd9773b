package co.ralbelix.driver.domain.models.beatQueue

import java.io.Serializable

/*
    Response of the request to join THE BEAT QUEUE
 */
class JoinBeatQueueResponse(
    val id: String,   //BeatQueueId
    val position: Int,
    val platesDriverAhead: String?
) : Serializable {

    /**
     * Copies the join result into the status shape so a successful join can be handled like a
     * status poll.
     */
    fun toQueueStatus(): BeatQueueStatusResponse {
        return BeatQueueStatusResponse(id, position, platesDriverAhead)
    }
}
