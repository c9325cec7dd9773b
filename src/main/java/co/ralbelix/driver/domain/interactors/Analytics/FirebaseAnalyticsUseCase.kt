/*
 * Forwards analytics events to the base use case and drops all of them when enabled is false. The
 * enum overloads delegate to the String overloads, so the check covers them too.
 */
package co.ralbelix.driver.domain.interactors.Analytics

import co.ralbelix.common.domain.interactors.analytics.BaseAnalyticsUseCase
import co.ralbelix.common.domain.repository.analytics.AnalyticsDataSource
import co.ralbelix.driver.domain.models.FirebaseAnalyticsEvents
import java.math.BigDecimal
import java.util.Currency

class FirebaseAnalyticsUseCase @JvmOverloads constructor(dataSource: AnalyticsDataSource<Map<String,String>>, private val enabled: Boolean = true) : BaseAnalyticsUseCase<Map<String, String>>(dataSource) {
    fun sendEvent(event: FirebaseAnalyticsEvents?) {
        // A null event, or an event with a null key, sends nothing.
        if (event != null) {
            event.key?.let {
                sendEvent(it)
            }
        }
    }

    fun sendEvent(event: FirebaseAnalyticsEvents, attrs: Map<String, String>?) {
        // Null attributes fall back to the key-only overload.
        if(attrs != null)
        sendEvent(event.key,attrs)
        else
        sendEvent(event.key)

    }
    override fun sendEvent(event: String?) {
        if(enabled)
            super.sendEvent(event)
    }

    override fun sendEvent(event: String?, attrs: Map<String, String>?) {
        if(enabled)
            super.sendEvent(event, attrs)
    }
    override fun sendPurchaseEvent(purchaseAmount: BigDecimal?, currency: Currency?) {
        if(enabled)
            super.sendPurchaseEvent(purchaseAmount, currency)
    }
}
