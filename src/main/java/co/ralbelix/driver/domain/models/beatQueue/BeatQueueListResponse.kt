/*
 * Wraps an optional list of BeatQueue entries in a Serializable holder.
 */
package co.ralbelix.driver.domain.models.beatQueue

import co.ralbelix.driver.domain.models.BeatQueue
import java.io.Serializable

class BeatQueueListResponse(
    var qList: ArrayList<BeatQueue>? = null
) : Serializable
