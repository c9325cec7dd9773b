/*
 * Wraps an Otto bus so that any exception thrown by register or unregister is logged as a warning
 * and swallowed, not passed to the caller.
 */
package co.ralbelix.common.domain.executors

import com.squareup.otto.Bus
import timber.log.Timber

class SafeBus(private val bus: Bus) {

    fun register(subscriber: Any) {
        try {
            bus.register(subscriber)
        } catch (e: Exception) {
            Timber.w(e)
        }
    }

    fun unregister(subscriber: Any) {
        try {
            bus.unregister(subscriber)
        } catch (e: Exception) {
            Timber.w(e)
        }
    }
}
