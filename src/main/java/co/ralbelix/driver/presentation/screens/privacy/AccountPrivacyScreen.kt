/*
 * Extends the privacy screen contract with calls to show or hide the privacy and terms buttons and
 * the divider, and to confirm or update a toggle.
 */
package co.ralbelix.driver.presentation.screens.privacy

import co.ralbelix.common.domain.models.PrivacyToggleItem

interface AccountPrivacyScreen : PrivacyScreen {

    fun initializeViews()

    fun showPrivacyButton()

    fun showTermsButtonRounded()

    fun showTermsButtonBottomRounded()

    fun hidePrivacyButton()

    fun hideDivider()

    fun showDoubleConfirmationDialog(toggleItem: PrivacyToggleItem)

    fun updateToggleValue(toggleItem: PrivacyToggleItem)
}
