/*
 * Keeps a single counter of locally accepted requests, which any caller can read or change.
 */
package co.ralbelix.driver.presentation.utils

/**
 * Used to control the number of local accepted requests
 */
object AcceptedRequestsManager {

    var acceptedRequestsNumber: Int = 0

    fun clear() {
        acceptedRequestsNumber = 0
    }

    /**
     * Stops at zero, so extra decreases never make the count negative.
     */
    fun decrease() {
        if (acceptedRequestsNumber > 0) {
            --acceptedRequestsNumber
        }
    }

    /**
     * Post-increment returns the count before adding one: on a cleared counter, the first call
     * returns 0 and leaves it at 1.
     */
    fun increase(): Int {
        return acceptedRequestsNumber++
    }

    fun hasAccepted(): Boolean {
        return acceptedRequestsNumber > 0
    }

    fun hasOneAccepted(): Boolean {
        return acceptedRequestsNumber == 1
    }
}
