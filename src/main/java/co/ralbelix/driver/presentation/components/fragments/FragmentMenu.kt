/*
 * Renders the driver's side-drawer menu (profile header, three option sections and a footer) and
 * relays its taps to a menu presenter, implementing MenuScreen so the presenter can push name,
 * rating, status, badges, item visibility and dialogs into the views. Setup runs in a fixed order:
 * initialize or restore first set the badge state, then initViews wires listeners and night-mode
 * state, then initPresenter creates MenuPresenter. Most taps are deferred: onClick stores the
 * matching presenter call in actionRequested and closes the drawer, and onClosed runs it once the
 * drawer has shut. Badge flags and the scroll offset survive recreation through the saved-state
 * Bundle.
 */
package co.ralbelix.driver.presentation.components.fragments

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ScrollView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.drawerlayout.widget.DrawerLayout

import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialogButton
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.ImageLoader
import co.ralbelix.common.presentation.utils.SoundUtils
import co.ralbelix.common.presentation.utils.ViewUtils
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.driver.R
import co.ralbelix.driver.presentation.components.Dialogs
import co.ralbelix.driver.presentation.components.DriverApplication
import co.ralbelix.driver.presentation.components.activities.TBActivity
import co.ralbelix.driver.presentation.components.custom.CustomTypefaceSpan
import co.ralbelix.driver.presentation.components.custom.TbMenuFooterItem
import co.ralbelix.driver.presentation.components.custom.TbMenuItem
import co.ralbelix.driver.presentation.presenters.menu.AbstractMenuPresenter
import co.ralbelix.driver.presentation.presenters.menu.MenuPresenter
import co.ralbelix.driver.presentation.screens.DefaultScreen
import co.ralbelix.driver.presentation.screens.MenuScreen
import co.ralbelix.driver.presentation.utils.Values

class FragmentMenu : BaseFragment(), MenuScreen {
    companion object {
        /**
         * Text sizes in dip for the driver name. A name of up to SMALL_FONT_THRESHOLD characters
         * uses NORMAL_FONT, and a longer one uses SMALL_FONT.
         */
        const val SMALL_FONT = 22
        const val NORMAL_FONT = 24
        const val SMALL_FONT_THRESHOLD = 16
        /**
         * Bundle keys written by onSaveInstanceState and read back by restore. A saved key must
         * match its read, or the restored value silently falls back to its default.
         */
        const val SCROLLER_COORDINATES = "ScrollerCoordinatesKey"
        const val HAS_ACCOUNT_NOTIFICATION = "HasAccountNotificationKey"
        const val PUSH_NOTIFICATIONS = "PushNotificationsKey"
        const val HAS_BLOG_NOTIFICATION = "HasBlogNotificationKey"
    }

    /**
     * Set from outside the fragment. closeDrawer does nothing while it is null, so deferred
     * actions then wait until onClosed is called some other way.
     */
    override var drawer: DrawerLayout? = null
    private val outerCard by bind<CardView>(R.id.menuOuterCard)
    private val innerCard by bind<CardView>(R.id.menuInnerCard)
    private val avatarImage by bind<ImageView>(R.id.menuAvatarImage)
    private val nameText by bind<TaxibeatTextView>(R.id.menuNameText)
    private val starText by bind<TaxibeatTextView>(R.id.menuStarText)
    private val ratingText by bind<TaxibeatTextView>(R.id.menuRatingText)
    private val statusText by bind<TaxibeatTextView>(R.id.menuStatusText)
    /**
     * Internal rather than private, so code outside this class in the same module can reach the
     * scroller. Its scroll offset is saved and restored across recreation.
     */
    internal val optionsScroller by bind<ScrollView>(R.id.menuOptionsScroller)

    private val accountHeader by bind<TaxibeatTextView>(R.id.menuAccountHeader)
    private val referralsOption by bind<TbMenuItem>(R.id.menuReferralsItem)
    private val paymentsOption by bind<TbMenuItem>(R.id.menuPaymentsItem)
    private val historyOption by bind<TbMenuItem>(R.id.menuHistoryItem)
    private val notificationsOption by bind<TbMenuItem>(R.id.menuNotificationsItem)
    private val profileOption by bind<TbMenuItem>(R.id.menuProfileItem)

    private val settingsHeader by bind<TaxibeatTextView>(R.id.menuSettingsHeader)
    private val cardsOption by bind<TbMenuItem>(R.id.menuCardsItem)
    private val settingsOption by bind<TbMenuItem>(R.id.menuSettingsItem)
    private val privacyOption by bind<TbMenuItem>(R.id.menuPrivacyItem)

    private val beatHeader by bind<TaxibeatTextView>(R.id.menuBeatHeader)
    private val chatOption by bind<TbMenuItem>(R.id.menuChatItem)
    private val blogOption by bind<TbMenuItem>(R.id.menuBlogItem)
    private val helpOption by bind<TbMenuItem>(R.id.menuHelpItem)
    private val termsOption by bind<TbMenuItem>(R.id.menuTermsItem)
    private val logOutOption by bind<TbMenuItem>(R.id.menuLogOutButton)

    private val exitButton by bind<TbMenuFooterItem>(R.id.menuExitLayout)
    private val callBeatButton by bind<TbMenuFooterItem>(R.id.menuCallLayout)
    private val nightModeButton by bind<TbMenuFooterItem>(R.id.menuNightLayout)

    private val shadowView by bind<View>(R.id.menuShadowView)
    private val debugButton by bind<ImageButton>(R.id.menuDebugButton)

    /**
     * Holds the presenter call chosen by the last click or long click until the drawer finishes
     * closing. onClosed invokes it once and then clears it, so a pending action runs at most once.
     */
    private var actionRequested: (() -> Unit)? = null
    override var presenter: AbstractMenuPresenter? = null
            set(value) {
                field?.destroy()
                if (value != null) {
                    value.initialize()
                    field = value
                }
            }

    override fun contentView(): Int = R.layout.menu

    override fun initialize() {
        // These setters write straight into the option views, so a fresh start shows no badges and
        // the notification count is cleared to "0".
        hasAccountNotification = false
        pushNotifications = 0
        hasBlogNotification = false
        initViews()
        initPresenter()
    }

    /**
     * Runs the same setup as initialize, but badge state comes from the Bundle instead, with no
     * badges as the default for missing keys.
     */
    override fun restore(savedInstanceState: Bundle) {
        hasAccountNotification = savedInstanceState.getBoolean(HAS_ACCOUNT_NOTIFICATION, false)
        pushNotifications = savedInstanceState.getInt(PUSH_NOTIFICATIONS, 0)
        hasBlogNotification = savedInstanceState.getBoolean(HAS_BLOG_NOTIFICATION, false)

        savedInstanceState.getIntArray(SCROLLER_COORDINATES)?.let {
            // Posted so the scroll runs on a later pass of the view's message queue, after the
            // restored content has been laid out. An array holds x at index 0 and y at index 1,
            // the layout written by onSaveInstanceState.
            optionsScroller.post { optionsScroller.scrollTo(it[0], it[1]) }
        }

        initViews()
        initPresenter()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(HAS_ACCOUNT_NOTIFICATION, hasAccountNotification)
        outState.putInt(PUSH_NOTIFICATIONS, pushNotifications)
        outState.putBoolean(HAS_BLOG_NOTIFICATION, hasBlogNotification)
        outState.putIntArray(SCROLLER_COORDINATES, intArrayOf(optionsScroller.scrollX, optionsScroller.scrollY))
    }

    private fun initViews() {
        debugButton.visibility = View.GONE

        // A single listener, this fragment, serves every option and footer button. onClick tells
        // them apart by identity. A view left out of this list never reaches the presenter.
        arrayOf(
                referralsOption,
                paymentsOption,
                historyOption,
                notificationsOption,
                profileOption,
                cardsOption,
                settingsOption,
                privacyOption,
                chatOption, blogOption, helpOption, termsOption,logOutOption,
                exitButton, callBeatButton,
                nightModeButton,
                debugButton)
                .forEach { it.setOnClickListener(this) }

        // Only the help item has a long-click action; onLongClick maps it to the version request.
        helpOption.setOnLongClickListener(this)

        // Masks uiMode down to its night bits so the footer toggle starts selected exactly when
        // the current configuration is in night mode. With no context the value is null, the
        // comparison fails and the toggle starts unselected.
        val currentNightMode = context?.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)
        nightModeButton.isSelected = currentNightMode == Configuration.UI_MODE_NIGHT_YES

        // Pre-Lollipop cards add their own padding, so cancel it out
        if (Build.VERSION.SDK_INT < 21) {
            // The 3.2 dp and 3.6 dp offsets are converted to pixels and applied negatively on all
            // four sides of both cards.
            val widthPadding = ViewUtils.dpToPx(context!!.resources, 3.2f)
            val heightPadding = ViewUtils.dpToPx(context!!.resources, 3.6f)
            outerCard.setContentPadding(-widthPadding, -heightPadding, -widthPadding, -heightPadding)
            innerCard.setContentPadding(-widthPadding, -heightPadding, -widthPadding, -heightPadding)
        }
    }

    private fun initPresenter() {
        // Runs after initViews, so the presenter's initialise step, triggered by the property
        // setter, finds listeners and views already set up.
        presenter = MenuPresenter(this)
    }

    override fun getScreenContext(): Context? = activity as TBActivity

    override fun getAppContext(): Context = DriverApplication.getInstance().applicationContext

    override var name: String
        get() = nameText.text.toString()
        set(value) {
            // Worked example: a 16-character name is shown at 24 dip, while a 17-character name
            // drops to 22 dip.
            if (value.length <= SMALL_FONT_THRESHOLD) {
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, NORMAL_FONT.toFloat())
            } else {
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SMALL_FONT.toFloat())
            }
            nameText.text = value
        }

    override var avatarUrl: String? = null
        set(value) {
            // A null URL leaves whatever image is already shown, but is still stored in the field.
            // Otherwise the image loads as a circle, with the placeholder drawable shown until the
            // download completes.
            if (value != null) {
                ImageLoader()
                        .placeHolder(R.drawable.passenger_avatar_circle_placeholder)
                        .url(value)
                        .asCircle(true)
                        .into(avatarImage)
                        .download()
            }

            field = value
        }

    override var rating: String
        get() = ratingText.text.toString().replace(" -", "")
        set(value) {
            if (value.length > 0) {
                ratingText.text = "$value -"
                ratingText.visibility = View.VISIBLE
                starText.visibility = View.VISIBLE
            } else {
                ratingText.text = ""
                ratingText.visibility = View.GONE
                starText.visibility = View.GONE
            }
        }

    override var isOnline: Boolean
        get() = statusText.isSelected
        set(value) {
            statusText.isSelected = value
            statusText.setText(if (value) R.string.driverOnlineKey else R.string.offlineKey)
        }

    override var pushNotifications: Int
        get() = if (notificationsOption.notification.isNotEmpty()) notificationsOption.notification.toInt() else 0
        set(value) {
            if (value > 0) {
                notificationsOption.withNotification = true
                notificationsOption.notification = "$value"
            } else {
                notificationsOption.withNotification = false
                notificationsOption.notification = "0"
            }
        }

    override var hasAccountNotification: Boolean
        get() = historyOption.withNotification
        set(value) {
            historyOption.withNotification = value
        }

    override var hasBlogNotification: Boolean
        get() = blogOption.withNotification
        set(value) {
            blogOption.withNotification = value
        }

    override var appVersion: String?
        get() = if (helpOption.subtitle.isNotEmpty()) helpOption.subtitle.replace("Ver ", "") else null
        set(value) {
            helpOption.withSubtitle = false

            if (value != null) {
                helpOption.withSubtitle = true
                helpOption.subtitle = "Ver $value"
            }
        }

    /**
     * Each show/hide pair below only changes one item's visibility. Section headers and separators
     * are not updated until fixSections runs.
     */
    override fun showNotifications() {
        notificationsOption.visibility = View.VISIBLE
    }

    override fun hideNotifications() {
        notificationsOption.visibility = View.GONE
    }

    override fun showProfile() {
        profileOption.visibility = View.VISIBLE
    }

    override fun hideProfile() {
        profileOption.visibility = View.GONE
    }

    override fun showCards() {
        cardsOption.visibility = View.VISIBLE
    }

    override fun hideCards() {
        cardsOption.visibility = View.GONE
    }

    override fun showSettings() {
        settingsOption.visibility = View.VISIBLE
    }

    override fun hideSettings() {
        settingsOption.visibility = View.GONE
    }

    override fun showHistory() {
        historyOption.visibility = View.VISIBLE
    }

    override fun hideHistory() {
        historyOption.visibility = View.GONE
    }

    override fun showChat() {
        chatOption.visibility = View.VISIBLE
    }

    override fun hideChat() {
        chatOption.visibility = View.GONE
    }

    override fun showBlog() {
        blogOption.visibility = View.VISIBLE
    }

    override fun hideBlog() {
        blogOption.visibility = View.GONE
    }

    override fun showReferrals() {
        referralsOption.visibility = View.VISIBLE
    }

    override fun hideReferrals() {
        referralsOption.visibility = View.GONE
    }

    override fun showPrivacy() {
        privacyOption.visibility = View.VISIBLE
    }

    override fun hidePrivacy() {
        privacyOption.visibility = View.GONE
    }

    override fun showTerms() {
        termsOption.visibility = View.VISIBLE
    }

    override fun hideTerms() {
        termsOption.visibility = View.GONE
    }

    override fun showPayments() {
        paymentsOption.visibility = View.VISIBLE
    }

    override fun hidePayments() {
        paymentsOption.visibility = View.GONE
    }

    /**
     * Each list starts with its section's header, followed by the items in display order. The chat
     * item is not in any list, so it never affects a header or separator.
     */
    override fun fixSections() {
        fixSection(arrayListOf(accountHeader, referralsOption, paymentsOption, historyOption, notificationsOption, profileOption))
        fixSection(arrayListOf(settingsHeader, cardsOption, settingsOption, privacyOption))
        fixSection(arrayListOf(beatHeader, blogOption, helpOption, termsOption, logOutOption))
    }

    // First element is the section header, the rest are its items; the header is shown only
    // when some item is visible, and the last visible item gets no separator
    private fun fixSection(section: ArrayList<*>) {
        // Worked example: with header H and items A (visible), B (gone) and C (visible), H is
        // shown, A keeps a separator and C loses it. B's separator flag is left as it was. If no
        // item is visible, H stays hidden.
        val headerTextView = section[0] as TaxibeatTextView
        headerTextView.visibility = View.GONE
        var lastVisibleChild: TbMenuItem? = null
        for (i in 1 until section.size) {
            val item = section[i] as TbMenuItem
            if (item.visibility == View.VISIBLE) {
                headerTextView.visibility = View.VISIBLE
                item.withSeparator = true
                lastVisibleChild = item
            }
        }
        if (lastVisibleChild != null) {
            lastVisibleChild.withSeparator = false
        }
    }

    override fun toggleNightMode() {
        (activity as DefaultScreen).toggleNightMode(nightModeButton)
    }

    override fun showSimpleError(error: Error) {
        Dialogs.showErrorDialog(activity, error.message)
    }

    override fun showNoInternetError() {
        Dialogs.simpleNoInternet(activity)
    }

    override fun alertOfPendingPayment(payable: String, dueDate: String) {
        // Any exception thrown while building or showing the dialog is printed and swallowed, so a
        // failed alert never reaches the presenter. The title fills the format string with payable
        // first and dueDate second.
        try {
            TaxibeatDialog.Builder(activity)
                    .setTitle(String.format(resources.getString(R.string.onLoginBalanceNotificationAlertMessageKey), payable, dueDate))
                    .setCanCancel(false)
                    .addButton()
                    .setText(getString(R.string.OK))
                    .setStyle(1)
                    .buildButton()
                    .build()
                    .show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun alertOfOutgoingCall(phoneNumber: String) {
        // The phone number appears in brackets on its own line under the message. Only the confirm
        // button has a listener: it gives haptic feedback and then asks the presenter to place the
        // call. Cancel simply closes the dialog.
        TaxibeatDialog.Builder(screenContext)
                .setTitle(resources.getString(R.string.contactTaxibeatMessageKey) + "\n" + "( $phoneNumber )")
                .setCanCancel(false)
                .addButton()
                .setText(resources.getString(R.string.actaccount_callus_button))
                .setOnClickListener(object : TaxibeatDialogButton.OnClickListener {
                    override fun onClick(dialog: Dialog) {
                        SoundUtils.startVibrator(screenContext, Values.HAPTIC_FEEDBACK_SUCCESS)
                        presenter?.onCallBeatConfirmed()
                    }
                })
                .setStyle(2)
                .buildButton()
                .addButton()
                .setText(resources.getString(R.string.cancel))
                .setStyle(1)
                .buildButton()
                .build()
                .show()
    }

    override fun alertOfLogOut() {
        // The dialog cannot be cancelled, so the driver must pick yes or no. Only yes reaches the
        // presenter, through onLogOutConfirmed.
        TaxibeatDialog.Builder(activity)
                .setTitle(getString(R.string.disconnectMessageKey))
                .setCanCancel(false)
                .addButton()
                .setText(getString(R.string.yes))
                .setOnClickListener(object : TaxibeatDialogButton.OnClickListener {
                    override fun onClick(dialog: Dialog) {
                        presenter?.onLogOutConfirmed()
                    }
                })
                .setStyle(2)
                .buildButton()
                .addButton()
                .setText(getString(R.string.no))
                .setStyle(1)
                .buildButton()
                .build()
                .show()
    }

    override fun alertOfExitApp() {
        // Built the same way as the log-out prompt: a dialog that cannot be cancelled, where only
        // yes calls onExitConfirmed.
        TaxibeatDialog.Builder(activity)
                .setTitle(getString(R.string.signoutquestion))
                .setCanCancel(false)
                .addButton()
                .setText(getString(R.string.yes))
                .setOnClickListener(object : TaxibeatDialogButton.OnClickListener {
                    override fun onClick(dialog: Dialog) {
                        presenter?.onExitConfirmed()
                    }
                })
                .setStyle(2)
                .buildButton()
                .addButton()
                .setText(getString(R.string.no))
                .setStyle(1)
                .buildButton()
                .build()
                .show()
    }

    override fun showLoading() {
        Dialogs.showWaitingDialog(activity)
    }

    override fun hideLoading() {
        Dialogs.closeWaitingDialog()
    }

    override fun alertOfGitDebugInfo() {
        // Each line ends in a newline. The parts are joined as branch, author, message, so the
        // order of the text differs from the order of the declarations.
        val text = "Branch: ${getString(R.string.feature_name)}\n"
        val message = "Message: ${getString(R.string.feature_latest_msg)}\n"
        val author = "Author: ${getString(R.string.feature_latest_author)}\n"
        val spannableString = SpannableStringBuilder(text+author+message)
        // Each span makes just the label word bold. The branch line starts at index 0, so its span
        // covers characters 0 to 7, which is "Branch:". The other two spans start where "Message:"
        // and "Author:" are found and run for their own lengths, 8 and 7.
        spannableString.setSpan(CustomTypefaceSpan("", ResourcesCompat.getFont(appContext, R.font.gt_pressura_bold)), spannableString.indexOf(text), 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(CustomTypefaceSpan("", ResourcesCompat.getFont(appContext, R.font.gt_pressura_bold)), spannableString.indexOf("Message:"), (spannableString.indexOf("Message:") + 8), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(CustomTypefaceSpan("", ResourcesCompat.getFont(appContext, R.font.gt_pressura_bold)), spannableString.indexOf("Author:"), (spannableString.indexOf("Author:") + 7), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val dialog = TaxibeatDialog.Builder(activity)
                .setTitle("Git Info")
                .setTitleGravity(Gravity.CENTER_HORIZONTAL)
                .setMessageColor(ContextCompat.getColor(appContext, R.color.navy75))
                .setMessage(spannableString)
                .setMessageGravity(Gravity.START or Gravity.TOP)
                .setCanCancel(false)
                .addButton()
                .setText("Got it!")
                .setStyle(2)
                .buildButton()
                .build()
        dialog.show()
    }

    override fun closeDrawer() {
        // Closes the drawer on the left edge. When the drawer finishes closing, onClosed runs the
        // stored action.
        drawer?.closeDrawer(Gravity.LEFT)
    }

    override fun onClick(viewClicked: View) {
        // Every click overwrites actionRequested, so only the latest choice runs when the drawer
        // closes. Night mode is handled at once: the presenter gets the toggle's opposite state,
        // and the branch yields null so the drawer stays open.
        actionRequested = when (viewClicked) {
            referralsOption -> { -> presenter?.onReferralsClicked() }
            paymentsOption -> { -> presenter?.onPaymentsClicked() }
            historyOption -> { -> presenter?.onHistoryClicked() }
            notificationsOption -> { -> presenter?.onNotificationsClicked() }
            profileOption -> { -> presenter?.onProfileClicked() }
            cardsOption -> { -> presenter?.onCardsClicked() }
            settingsOption -> { -> presenter?.onSettingsClicked() }
            privacyOption -> { -> presenter?.onPrivacyClicked() }
            chatOption -> { -> presenter?.onChatClicked() }
            blogOption -> { -> presenter?.onBlogClicked() }
            helpOption -> { -> presenter?.onHelpClicked() }
            termsOption -> { -> presenter?.onTermsClicked() }
            logOutOption -> { -> presenter?.onLogOutClicked() }
            exitButton -> { -> presenter?.onExitClicked() }
            callBeatButton -> { -> presenter?.onCallBeatClicked() }
            nightModeButton -> {
                presenter?.onNightModeClicked(!nightModeButton.isSelected)
                null
            }
            debugButton -> { -> presenter?.onDebugClicked() }
            else -> null
        }

        // The drawer only closes when an action is waiting, so the night-mode toggle and unknown
        // views leave it open.
        if (null != actionRequested) {
            closeDrawer()
        }
    }

    override fun onLongClick(viewClicked: View): Boolean {
        // The click is consumed only for the help item. Any other view returns false, and the
        // drawer is closed in both cases.
        actionRequested = when (viewClicked) {
            helpOption -> { -> presenter?.onVersionClicked() }
            else -> null
        }

        closeDrawer()
        return actionRequested != null
    }

    fun onOpened() {
    }

    fun onClosed() {
        // Runs the action chosen before the drawer closed, then clears it so closing again does
        // not repeat it.
        actionRequested?.invoke()
        actionRequested = null
    }

    override fun onResume() {
        super.onResume()
        // The presenter resumes only after the fragment's own resume has finished. Nothing happens
        // if no presenter has been created.
        presenter?.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the current presenter when the fragment is destroyed. The same method runs
        // whenever a presenter is replaced through the property setter.
        presenter?.destroy()
    }

}
