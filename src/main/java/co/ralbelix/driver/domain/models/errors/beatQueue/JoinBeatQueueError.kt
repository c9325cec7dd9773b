/*
 * Error subtype with two checks that compare its name against the already-in-queue and queue-full
 * codes. Each returns false when the name is null, and since the codes differ, at most one can be
 * true.
 */
package co.ralbelix.driver.domain.models.errors.beatQueue

import co.ralbelix.common.domain.models.errors.Error

class JoinBeatQueueError : Error() {

    private val errorAlreadyInQueue: String = "_DRIVER_ALREADY_IN_QUEUE_"
    private val errorQueueFull: String = "_QUEUE_ALREADY_FULL_"

    fun isErrorAlreadyInQueue(): Boolean {
        return name?.let { it == errorAlreadyInQueue } ?: false
    }

    fun isErrorQueueFull(): Boolean {
        return name?.let { it == errorQueueFull } ?: false
    }
}
