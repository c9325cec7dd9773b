/*
 * Side-menu contract that is also the click and long-click listener for its own views. Menu state
 * lives in mutable properties, and each section has a matching show/hide pair.
 */
package co.ralbelix.driver.presentation.screens

import android.view.View

import androidx.drawerlayout.widget.DrawerLayout

import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.presentation.presenters.menu.AbstractMenuPresenter

interface MenuScreen : BaseScreen, View.OnClickListener, View.OnLongClickListener {
    /**
     * avatarUrl, appVersion, presenter and drawer are nullable; name and rating are not.
     */
    var avatarUrl: String?
    var name: String
    var rating: String
    var pushNotifications: Int
    var hasAccountNotification: Boolean
    var hasBlogNotification: Boolean
    /**
     * Nullable, so callers must handle a menu with no presenter set.
     */
    var presenter: AbstractMenuPresenter?
    var appVersion: String?
    var drawer: DrawerLayout?
    var isOnline: Boolean
    fun fixSections()
    fun closeDrawer()
    fun alertOfLogOut()
    fun alertOfOutgoingCall(contactNumber: String)
    fun alertOfPendingPayment(total: String, dueDate: String)
    fun alertOfExitApp()
    fun alertOfGitDebugInfo()
    fun toggleNightMode()
    fun showHistory()
    fun showProfile()
    fun showPayments()
    fun showCards()
    fun showSettings()
    fun showTerms()
    fun showPrivacy()
    fun showReferrals()
    fun showBlog()
    fun showChat()
    fun showNotifications()
    fun hideHistory()
    fun hideProfile()
    fun hidePayments()
    fun hideCards()
    fun hideSettings()
    fun hideTerms()
    fun hidePrivacy()
    fun hideReferrals()
    fun hideBlog()
    fun hideChat()
    fun hideNotifications()
}
