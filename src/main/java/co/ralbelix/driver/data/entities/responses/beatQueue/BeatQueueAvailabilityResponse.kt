/*
 * Wraps the list of queues from an availability reply in the shared DriverResponse type.
 */
package co.ralbelix.driver.data.entities.responses.beatQueue

import co.ralbelix.driver.data.entities.responses.DriverResponse

class BeatQueueAvailabilityResponse(
    val queues: List<BeatQueue>?
) : DriverResponse()
