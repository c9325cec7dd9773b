/*
 * Runs attribution work as a JobIntentService that is also its own AttributionScreen. onCreate
 * gets a presenter from the subclass and initializes it before any work is handled; each
 * onHandleWork then calls startIntegration, and the presenter can stop the service through close.
 */
package co.ralbelix.common.presentation.components.services

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.presenters.AttributionServicePresenter
import co.ralbelix.common.presentation.screens.AttributionScreen

abstract class AttributionService : JobIntentService(), AttributionScreen {

    lateinit var presenter: AttributionServicePresenter

    override fun onCreate() {
        super.onCreate()
        // screenContext returns this service, so the cast passes the service itself to the
        // presenter as its screen.
        presenter = providePresenter(screenContext as AttributionScreen)
        presenter.initialize()
    }

    override fun onHandleWork(intent: Intent) {
        presenter.startIntegration()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    protected abstract fun providePresenter(screenContext: AttributionScreen) : AttributionServicePresenter

    override fun close() {
        stopSelf()
    }

    override fun getAppContext(): Context = applicationContext
    override fun getScreenContext(): Context = this
    override fun hideLoading() {}
    override fun showLoading() {}
    override fun showNoInternetError() {}
    override fun showSimpleError(error: Error?) {}
}
