package co.ralbelix.driver.presentation.screens

import co.ralbelix.common.presentation.screens.BaseScreen

/**
 * A BaseScreen hosted as a tab that can intercept back presses.
 */
interface TabScreen : BaseScreen {

    /**
     * Asks the hosting tab to handle a back press.
     *
     * Returns true when the tab handled it; false tells the caller
     * to fall back to its default back navigation.
     */
    fun handleBackPressed(): Boolean
}
