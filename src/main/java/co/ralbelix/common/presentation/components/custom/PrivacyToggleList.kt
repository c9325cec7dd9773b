/*
 * Renders a vertical list of privacy switches and acts as the screen for a
 * PrivacyToggleListPresenter, which it creates in its constructor. Callers feed items through
 * showList, and the presenter answers through the screen callbacks: showLoading/hideLoading,
 * clear, and createListItem once per row. Each row is a PrivacyToggleView whose tag holds its
 * PrivacyToggleItem. That tag is how updateToggleItemValue later finds the row. User switch
 * changes go back to the presenter, either as item actions or as intercept events. The three label
 * strings have to be supplied through initializeTextResources before any row is built.
 */
package co.ralbelix.common.presentation.components.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import co.ralbelix.common.R
import co.ralbelix.common.domain.models.PrivacyToggleItem
import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.presenters.PrivacyToggleListPresenter
import co.ralbelix.common.presentation.screens.PrivacyToggleListScreen
import co.ralbelix.common.presentation.utils.bind
import java.util.ArrayList

class PrivacyToggleList : FrameLayout, PrivacyToggleListScreen {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        LayoutInflater.from(context).inflate(R.layout.view_privacy_toggle_list, this)
        setBackgroundResource(R.drawable.privacy_list_bg)
        // Presenter initialization runs inside the constructor, after the layout has been inflated
        // into this view.
        initializePresenter()
    }

    private lateinit var presenter: PrivacyToggleListPresenter

    private val privacyListLoader by bind<RotateLoading>(R.id.privacy_list_loader)
    private val privacyList by bind<LinearLayout>(R.id.privacy_list)

    /**
     * These are set only by initializeTextResources; if createListItem runs first, reading them
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var switchEnabledText: String
    private lateinit var switchDisabledText: String
    private lateinit var readMoreText: String

    private fun initializePresenter() {
        presenter = PrivacyToggleListPresenter(this)
        presenter.initialize()
    }

    fun initializeTextResources(
        switchEnabled: String,
        switchDisabled: String,
        readMore: String
    ) {
        this.switchEnabledText = switchEnabled
        this.switchDisabledText = switchDisabled
        this.readMoreText = readMore
    }

    @Suppress("unused")
    override fun getAppContext(): Context = context.applicationContext

    @Suppress("unused")
    override fun getScreenContext(): Context = context

    override fun showLoading() {
        // INVISIBLE rather than GONE keeps the list's space in the layout while the loader spins.
        privacyList.visibility = View.INVISIBLE
        privacyListLoader.setDoubleArc(true)
        privacyListLoader.start()
    }

    override fun hideLoading() {
        privacyListLoader.stop()
        privacyList.visibility = View.VISIBLE
    }

    override fun clear() {
        if (privacyList.childCount > 0) privacyList.removeAllViews()
    }

    override fun createListItem(
        privacyItem: PrivacyToggleItem,
        index: Int,
        firstItem: Boolean,
        toggleIntercept: Boolean
    ) {
        val privacyToggleView = PrivacyToggleView(context)

        // The listener is attached only for items with a url, and it must be assigned before
        // showPrivacyItem, because that call is when the listener is handed to the link.
        privacyItem.url?.let {
            privacyToggleView.readMoreListener = View.OnClickListener {
                presenter.onReadMoreClicked(privacyItem.url)
            }
        }

        privacyToggleView.showPrivacyItem(
            privacyItem,
            !firstItem,
            switchEnabledText,
            switchDisabledText,
            readMoreText
        )
        privacyToggleView.setAccessibilityIds(index)
        privacyToggleView.toggleButton.setInterceptable(toggleIntercept)
        privacyToggleView.toggleButton.setOnValueChangedListener(object :
            SwitchButton.OnValueChangedListener {

            // Every change refreshes the switch id; for example, value true at index 2 gives
            // permissionEnabledToggle2. Only changes that were not intercepted reach
            // privacyToggleItemActions.
            override fun onValueChanged(value: Boolean, isIntercepted: Boolean) {
                val contentDescription =
                    "permission${if (value) "Enabled" else "Disabled"}Toggle$index"
                privacyToggleView.setSwitchContentDescription(contentDescription)
                if (!isIntercepted) {
                    presenter.privacyToggleItemActions(privacyItem)
                }
            }

            // When the switch intercepts a change, the presenter is told which item was involved.
            override fun onInterceptValueChange() {
                presenter.onToggleIntercept(privacyItem)
            }
        })
        // The tag is compared by equality in updateToggleItemValue to find this row again.
        privacyToggleView.tag = privacyItem
        privacyList.addView(privacyToggleView)
    }

    @Suppress("unused")
    fun showList(list: ArrayList<PrivacyToggleItem>, interceptToggle: Boolean) {
        presenter.showPrivacyToggleList(list, interceptToggle)
    }

    override fun removeListMinimumHeight() {
        minimumHeight = 0
    }

    /**
     * Checks every child, so each row whose tag equals toggleItem gets currentValue through
     * changeInterceptedValue. The cast assumes that tagged children are PrivacyToggleViews, as
     * createListItem builds them.
     */
    fun updateToggleItemValue(toggleItem: PrivacyToggleItem) {
        for (index in 0 until privacyList.childCount) {
            val child = privacyList.getChildAt(index)
            if (toggleItem == child.tag) {
                (child as PrivacyToggleView).toggleButton.changeInterceptedValue(toggleItem.currentValue)
            }
        }
    }

    @Suppress("unused")
    fun setTogglesEnabled(enabled: Boolean) {
        val count = privacyList.childCount
        if (count == 0) return

        for (index in 0 until count) {
            val view = privacyList.getChildAt(index)

            // Children of any other type are skipped.
            if (view is PrivacyToggleView) {
                view.setSwitchEnabled(enabled)
            }
        }
    }

    override fun showNoInternetError() {
    }

    override fun showSimpleError(error: Error?) {
    }
}
