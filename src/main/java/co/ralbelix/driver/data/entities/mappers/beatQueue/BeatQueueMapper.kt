/*
 * Converts beat-queue network responses into domain models and drops entries that lack required
 * fields. The list transform hands each queue to the single-queue overload and discards the nulls
 * it returns.
 */
package co.ralbelix.driver.data.entities.mappers.beatQueue

import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.driver.data.entities.responses.beatQueue.BeatQueueAvailabilityResponse
import co.ralbelix.driver.domain.models.BeatQueue
import co.ralbelix.driver.domain.models.beatQueue.BeatQueueListResponse
import co.ralbelix.driver.domain.models.beatQueue.BeatQueueSettings
import co.ralbelix.driver.domain.models.beatQueue.BeatQueueStatusResponse
import co.ralbelix.driver.domain.models.beatQueue.JoinBeatQueueResponse

class BeatQueueMapper {

    /**
     * A null response, null queues or an empty list give a default BeatQueueListResponse().
     * Otherwise, three queues with one lacking a latitude give a qList of two.
     */
    fun transform(
        beatQueueAvailabilityResponse: BeatQueueAvailabilityResponse?
    ): BeatQueueListResponse? =
        beatQueueAvailabilityResponse?.queues?.takeIf { it.isNotEmpty() }
            ?.mapNotNull { transform(it) }?.let { BeatQueueListResponse(qList = ArrayList(it)) }
            ?: BeatQueueListResponse()

    fun transform(queue: co.ralbelix.driver.data.entities.responses.beatQueue.BeatQueue?): BeatQueue? {

        if (queue == null) return null

        val id = queue?.id
        val latitude = queue?.latitude
        val longitude = queue?.longitude

        // Gives null when the id, latitude or longitude is null. The name falls back from
        // nameDefault to nameEn to an empty string, and a missing radius or slot count becomes 0.
        return id.takeIf { latitude != null && longitude != null }?.let {
            BeatQueue(
                it,
                queue.nameDefault.takeIf { it!=null } ?: queue.nameEn ?: "",
                LatLng(latitude!!, longitude!!),
                queue.radius ?: 0,
                queue.maxSlots ?: 0,
                queue.occupiedSlots ?: 0,
                0
            )
        }
    }

    fun transform(
        response: co.ralbelix.driver.data.entities.responses.beatQueue.BeatQueueStatusResponse?
    ): BeatQueueStatusResponse? = response?.let {
        // Because the return null exits the whole function, a missing id gives null; a missing
        // position becomes 0.
        BeatQueueStatusResponse(
            id = it.id ?: return null,
            position =  it.position ?: 0,
            platesDriverAhead = it.platesDriverAhead
        )
    }

    /**
     * enabled is false when the response or its flag is null.
     */
    fun transform(response: co.ralbelix.driver.data.entities.responses.beatQueue.BeatQueueSettings?) =
        BeatQueueSettings(
            enabled = response?.enabled ?: false
        )

    fun transform(
        response: co.ralbelix.driver.data.entities.responses.beatQueue.JoinBeatQueueResponse?
    ): JoinBeatQueueResponse? = response?.let {

        // As in the status overload, a missing idQueue returns null from the whole function.
        JoinBeatQueueResponse(
            id = it.idQueue ?: return null,
            position =  it.position ?: 0,
            platesDriverAhead = it.platesDriverAhead
        )
    }
}
