package co.ralbelix.driver.domain.models.beatQueue

import java.io.Serializable

/*
    Response of the request that asks if the driver is in queue
 */
class BeatQueueStatusResponse(
    val id: String,
    val position: Int,
    val platesDriverAhead: String?
) : Serializable
