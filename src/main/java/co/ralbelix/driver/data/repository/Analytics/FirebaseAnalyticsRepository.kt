/*
 * Sends analytics events to Firebase, copying every attribute into a Bundle as a string parameter
 * before logging. The FirebaseAnalytics instance is fetched once, when the object is first
 * initialised, and sendEvent reads it through the analytics property.
 */
package co.ralbelix.driver.data.repository.Analytics

import android.os.Bundle
import co.ralbelix.common.data.repository.Analytics.BaseFirebaseAnalyticsRepository
import co.ralbelix.common.presentation.components.Taxibeat
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseAnalyticsRepository : BaseFirebaseAnalyticsRepository<@JvmSuppressWildcards Map<String, String>>() {
    /**
     * Resolved from the application context during object initialisation, so the application
     * instance must already exist on first use.
     */
    private val analyticsInstance = FirebaseAnalytics.getInstance(Taxibeat.getInstance().applicationContext)

    override fun sendEvent(event: String, attrs: Map<String, String>) {
        val bundle = Bundle()
        // Each map entry becomes one string parameter under its own key; an empty map logs the
        // event with an empty Bundle.
        attrs?.entries?.let {
            for (param in it) {
                bundle.putString(param.key, param.value)
            }
        }
        analytics.logEvent(event, bundle)
    }

    override val analytics: FirebaseAnalytics
        get() = analyticsInstance
}
