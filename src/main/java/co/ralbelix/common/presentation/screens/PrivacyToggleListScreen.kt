/*
 * Declares the screen contract for a list of privacy toggles: clearing, height and item creation.
 */
package co.ralbelix.common.presentation.screens

import co.ralbelix.common.domain.models.PrivacyToggleItem

interface PrivacyToggleListScreen : BaseScreen {

    fun clear()

    fun removeListMinimumHeight()

    fun createListItem(privacyItem: PrivacyToggleItem, index: Int, firstItem: Boolean, toggleIntercept: Boolean)

}
