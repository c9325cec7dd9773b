/*
 * Drives a PrivacyToggleListScreen: initialize shows the loader, and showPrivacyToggleList
 * rebuilds the rows from scratch and then hides the loader. The click handlers only post bus
 * events, leaving what happens next to whoever listens on the UI bus.
 */
package co.ralbelix.common.presentation.presenters

import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.common.domain.models.PrivacyToggleItem
import co.ralbelix.common.domain.models.customevents.CustomEventPrivacyReadMore
import co.ralbelix.common.domain.models.customevents.CustomEventPrivacyToggleChange
import co.ralbelix.common.domain.models.customevents.CustomEventPrivacyToggleIntercept
import co.ralbelix.common.presentation.screens.PrivacyToggleListScreen

/**
 * Fills the privacy toggle list and reports its clicks and toggle changes as events on the UI bus.
 */
class PrivacyToggleListPresenter(private val screen: PrivacyToggleListScreen) {

    /**
     * The list shows its loader until the items arrive.
     */
    fun initialize() {
        screen.showLoading()
    }

    fun showPrivacyToggleList(list: ArrayList<PrivacyToggleItem>, interceptToggle: Boolean) {
        // Cleared first so that a second call replaces the rows instead of adding to them.
        screen.clear()
        // Only the first row gets true as its third argument; every row gets the same
        // interceptToggle.
        list.forEachIndexed { index, item ->
            screen.createListItem(item, index, index == 0, interceptToggle)
        }
        screen.removeListMinimumHeight()
        screen.hideLoading()
    }

    fun onReadMoreClicked(url: String) {
        BusProvider.getUIBusInstance().post(CustomEventPrivacyReadMore(url))
    }

    /**
     * The switch of this item was flipped by the user, so the item takes the opposite value.
     */
    fun privacyToggleItemActions(privacyItem: PrivacyToggleItem) {
        // The item is changed in place before posting, so listeners receive the new value on the
        // same object the list holds.
        privacyItem.currentValue = !privacyItem.currentValue
        BusProvider.getUIBusInstance().post(CustomEventPrivacyToggleChange(privacyItem))
    }

    fun onToggleIntercept(privacyItem: PrivacyToggleItem) {
        BusProvider.getUIBusInstance().post(CustomEventPrivacyToggleIntercept(privacyItem))
    }
}
