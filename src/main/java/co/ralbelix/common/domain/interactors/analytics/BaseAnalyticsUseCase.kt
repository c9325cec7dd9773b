/*
 * Sends analytics calls to a data source, dropping each call whose arguments include a null
 * instead of forwarding it.
 */
package co.ralbelix.common.domain.interactors.analytics

import co.ralbelix.common.domain.repository.analytics.AnalyticsDataSource
import java.math.BigDecimal
import java.util.Currency

abstract class BaseAnalyticsUseCase<AnalyticsAttributes>(analyticsDataSource: AnalyticsDataSource<AnalyticsAttributes>) {

    private val analyticsDataSource: AnalyticsDataSource<AnalyticsAttributes> = analyticsDataSource

    open fun tagScreen(screen: String?) {
        screen?.let { analyticsDataSource.tagScreen(it) }
    }

    open fun sendEvent(event: String?) {
        event?.let { analyticsDataSource.sendEvent(it) }
    }

    open fun sendEvent(event: String?, attrs: AnalyticsAttributes?) {
        // The event is sent only when both name and attributes are non-null. With null attributes
        // nothing is sent, not even the bare event.
        event?.let { event ->
            attrs?.let { attrs ->
                analyticsDataSource.sendEvent(event, attrs)
            }
        }
    }

    open fun sendPurchaseEvent(purchaseAmount: BigDecimal?, currency: Currency?) {
        // A purchase is sent only when both the amount and the currency are present.
        purchaseAmount?.let { purchase ->
            currency?.let { currency ->
                analyticsDataSource.sendPurchaseEvent(purchase, currency)
            }
        }
    }
}
