/*
 * Holds the screen for subclasses; initialize and startIntegration carry no shared logic, so each
 * app variant supplies both.
 */
package co.ralbelix.common.presentation.presenters

import co.ralbelix.common.presentation.screens.AttributionScreen

/**
 * Runs the install-attribution integration for an AttributionService; the app variant decides what
 * is sent and closes the screen when it is done.
 */
abstract class AttributionServicePresenter(protected val screen: AttributionScreen) {

    abstract fun initialize()

    abstract fun startIntegration()
}
