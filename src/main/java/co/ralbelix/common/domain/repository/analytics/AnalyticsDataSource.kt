/*
 * Contract for an analytics sink, generic over the attribute type T sent with events; it covers
 * plain and attributed events, purchases with a nullable amount and currency, and screen tags.
 */
package co.ralbelix.common.domain.repository.analytics

import java.math.BigDecimal
import java.util.Currency

interface AnalyticsDataSource<T> {

    /* Events */
    fun sendEvent(event: String)

    /* Events with attrs*/
    fun sendEvent(event: String, attrs: T)

    /* Purchase */
    fun sendPurchaseEvent(purchaseAmount: BigDecimal?, currency: Currency?)

    /**
     * Screen tagging
     */
    fun tagScreen(screen: String?)
}
