/*
 * Plugs a driver-specific presenter into the shared attribution service. It also gives callers a
 * static entry point that queues attribution work for this service through JobIntentService.
 */
package co.ralbelix.driver.presentation.components.services

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import co.ralbelix.common.presentation.components.services.AttributionService
import co.ralbelix.common.presentation.presenters.AttributionServicePresenter
import co.ralbelix.common.presentation.screens.AttributionScreen
import co.ralbelix.driver.presentation.presenters.DriverAttributionServicePresenter

class DriverAttributionService : AttributionService() {
    /**
     * The base AttributionService calls this to get its presenter, and here the driver variant is
     * built around the screen it passes in.
     */
    override fun providePresenter(screenContext: AttributionScreen): AttributionServicePresenter = DriverAttributionServicePresenter(screenContext)

    companion object {
        // JobIntentService expects one fixed job ID per service class, so every enqueue call for
        // this service reuses this value.
        private const val JOB_ID = 1023

        fun enqueue(context: Context, work: Intent) {
            JobIntentService.enqueueWork(context, DriverAttributionService::class.java, JOB_ID, work)
        }
    }
}
