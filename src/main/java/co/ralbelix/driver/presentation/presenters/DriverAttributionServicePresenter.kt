/*
 * Registers on the UI event bus, starts a single attribution request carrying the device
 * identifier, then waits for the success or error event. Both events lead to the same teardown:
 * the presenter leaves the bus and closes its screen. The handlers are only called while the
 * presenter is registered, so initialize has to run before the answer arrives.
 */
package co.ralbelix.driver.presentation.presenters

import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.common.domain.interactors.TuneAnalyticsUseCase
import co.ralbelix.common.domain.models.analytics.GeneralAnalyticsSuccess
import co.ralbelix.common.domain.models.errors.analytics.GeneralAnalyticsError
import co.ralbelix.common.presentation.presenters.AttributionServicePresenter
import co.ralbelix.common.presentation.screens.AttributionScreen
import co.ralbelix.common.presentation.utils.PhoneUtils
import co.ralbelix.driver.data.repository.Analytics.TuneAnalyticsRepository
import com.squareup.otto.Subscribe

/**
 * Reports the driver's device to the backend's Tune attribution endpoint and closes the service
 * once the backend has answered either way.
 */
class DriverAttributionServicePresenter(screen: AttributionScreen) : AttributionServicePresenter(screen) {

    override fun initialize() {
        BusProvider.getUIBusInstance().register(this)
    }

    override fun startIntegration() {
        // The identifier may be null. It falls back to an empty value, so the udid key is always
        // part of the request.
        val params = hashMapOf("udid" to (PhoneUtils.getUDIDIMEI(screen.getScreenContext()) ?: ""))
        TuneAnalyticsUseCase(params, TuneAnalyticsRepository.getInstance()).execute()
    }

    @Subscribe
    fun onAttributionSent(success: GeneralAnalyticsSuccess) {
        finish()
    }

    @Subscribe
    fun onAttributionFailed(error: GeneralAnalyticsError) {
        finish()
    }

    private fun finish() {
        // Unregistering before closing means any later event finds no handler, so the screen is
        // closed only for the first answer.
        BusProvider.getUIBusInstance().unregister(this)
        screen.close()
    }
}
