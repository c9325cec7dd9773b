/*
 * Base view contract for privacy screens, adding setup of the toggle rows from a list of items and
 * of the next button.
 */
package co.ralbelix.driver.presentation.screens.privacy

import co.ralbelix.common.domain.models.PrivacyToggleItem
import co.ralbelix.common.presentation.screens.BaseScreen

import java.util.ArrayList

interface PrivacyScreen : BaseScreen {

    fun initializeToggles(toggleItems: ArrayList<PrivacyToggleItem>)

    fun initializeNextButton()
}
