/*
 * Keeps one broadcast receiver alive only while at least one screen is registered. The first
 * registration records the current twilight state and subscribes to clock ticks and time changes,
 * and the last unregistration removes the receiver. On each broadcast the state is read again from
 * TwilightManager, and listeners hear only about flips, never about a repeated value. Listeners
 * are keyed by screen id, so registering the same id twice replaces the earlier listener.
 */
package co.ralbelix.driver.presentation.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Tells the registered screens when night starts or ends. While any screen is registered it
 * checks the twilight state at every clock minute and on time or time-zone changes.
 */
class AutoNightModeManager private constructor() {

    /**
     * Keeps callbacks in first-registration order, and re-registering an id keeps its place.
     */
    private val listeners = LinkedHashMap<String, OnNightModeChangedListener>()
    /**
     * Null until the first registration. Each fresh reading is compared with it, so only changes
     * are reported.
     */
    private var night: Boolean? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val nowNight = TwilightManager.getInstance(context).isNight
            if (nowNight != night) {
                night = nowNight
                // Iterates over a copy, so a listener that unregisters or registers during the
                // callback doesn't disturb the map being walked.
                listeners.values.toList().forEach { it.onNightModeChanged(nowNight) }
            }
        }
    }

    fun registerForChanges(screenId: String, listener: OnNightModeChangedListener, context: Context) {
        if (listeners.isEmpty()) {
            night = TwilightManager.getInstance(context).isNight
            context.registerReceiver(receiver, IntentFilter().apply {
                addAction(Intent.ACTION_TIME_TICK)
                addAction(Intent.ACTION_TIME_CHANGED)
                addAction(Intent.ACTION_TIMEZONE_CHANGED)
            })
        }
        listeners[screenId] = listener
    }

    fun unregisterForChanges(screenId: String, context: Context) {
        // An unknown id removes nothing and never unregisters the receiver, since
        // unregisterReceiver throws for a receiver that isn't registered.
        if (listeners.remove(screenId) != null && listeners.isEmpty()) {
            context.unregisterReceiver(receiver)
        }
    }

    companion object {
        private val instance by lazy { AutoNightModeManager() }

        /**
         * The context is ignored; every call returns the same lazily built instance.
         */
        @Suppress("UNUSED_PARAMETER")
        fun initialize(context: Context): AutoNightModeManager = instance
    }
}
