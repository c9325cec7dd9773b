/*
 * Gives analytics sources a shared base that forwards plain events, without parameters, to the
 * FirebaseAnalytics instance each subclass supplies, while purchase and screen calls do nothing.
 */
package co.ralbelix.common.data.repository.Analytics

import co.ralbelix.common.domain.repository.analytics.AnalyticsDataSource
import com.google.firebase.analytics.FirebaseAnalytics
import java.math.BigDecimal
import java.util.Currency

abstract class BaseFirebaseAnalyticsRepository<T> : AnalyticsDataSource<T> {

    abstract val analytics: FirebaseAnalytics

    override fun sendEvent(event: String) {
        analytics.logEvent(event, null)
    }

    override fun sendPurchaseEvent(purchaseAmount: BigDecimal?, currency: Currency?) {}

    override fun tagScreen(screen: String?) {}
}
