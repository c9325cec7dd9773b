/*
 * Error subtype that reports whether its name equals the not-in-queue code; a null name yields
 * false.
 */
package co.ralbelix.driver.domain.models.errors.beatQueue

import co.ralbelix.common.domain.models.errors.Error

class BeatQueueStatusError : Error() {

    private val errorNotInQueue = "_DRIVER_NOT_IN_QUEUE_"

    fun isNotInQueue(): Boolean {
        return name == errorNotInQueue
    }
}
