/*
 * Shows the account privacy settings as a list of toggles, plus a terms button and an optional
 * privacy policy button. The AccountPrivacyPresenter is created in onCreate and gets resume, pause
 * and destroy from the matching lifecycle methods. The presenter drives the views through the
 * AccountPrivacyScreen callbacks, which fill the toggles, choose the terms button shape, and show
 * or hide the privacy button and dividers. Disabling a toggle goes through a confirmation dialog,
 * and only the dialog's disable button reports back to the presenter.
 */
package co.ralbelix.driver.presentation.components.activities.privacy

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import co.ralbelix.common.domain.models.PrivacyToggleItem
import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.CustomToolbar
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialogButton
import co.ralbelix.common.presentation.components.custom.PrivacyToggleList
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.driver.R
import co.ralbelix.driver.presentation.components.Dialogs
import co.ralbelix.driver.presentation.components.activities.TBActivity
import co.ralbelix.driver.presentation.presenters.privacy.AccountPrivacyPresenter
import co.ralbelix.driver.presentation.screens.privacy.AccountPrivacyScreen
import java.util.ArrayList

class PrivacyActivity : TBActivity(), AccountPrivacyScreen {

    /**
     * Set in onCreate, so every lifecycle override and click listener below relies on onCreate
     * having run first.
     */
    private lateinit var presenter: AccountPrivacyPresenter

    private val togglesList by bind<PrivacyToggleList>(R.id.togglesList);
    private val toolbar by bind<CustomToolbar>(R.id.toolbar)
    private val divider by bind<View>(R.id.divider)
    private val termsButton by bind<LinearLayout>(R.id.termsButton)
    private val privacyButton by bind<LinearLayout>(R.id.privacyButton)
    private val buttonsDivider by bind<View>(R.id.buttonsDivider)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_account_privacy)
        initializePresenter()
    }

    override fun initializeToggles(toggleItems: ArrayList<PrivacyToggleItem>) {
        // The whole item list is passed in at once. Later single changes go through
        // updateToggleValue.
        togglesList.showList(toggleItems, true)
    }

    override fun getCurrentPresenter(): Presenter {
        return presenter
    }

    override fun initializeViews() {
        this.initToolbar()
        // The terms listener is attached here every time. The privacy policy listener is attached
        // only when showPrivacyButton runs.
        termsButton.setOnClickListener { presenter.onTermsClicked() }
        // The three labels are passed in the order yes, no, read more.
        togglesList.initializeTextResources(
            getString(R.string.yes),
            getString(R.string.no),
            getString(R.string.readMoreKey)
        )
    }

    fun initializePresenter() {
        presenter = AccountPrivacyPresenter(this)
        presenter.initialize()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is destroyed after the platform teardown, and it is not recreated by this
        // activity.
        presenter.destroy()
    }

    private fun initToolbar() {
        toolbar.setLeftActionEnabled(true)
        toolbar.setLeftActionTypeface(R.font.taxibeat)
        toolbar.setLeftActionText("a")
        toolbar.setLeftActionContentDescription("topLeftBarItem")
        toolbar.showLeftAction()
        // Unlike the incentive map screen, this closes with the default transition.
        toolbar.setLeftActionClickListener { _ -> finish() }
    }

    override fun onResume() {
        super.onResume()
        presenter.resume()
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    override fun showTermsButtonBottomRounded() {
        // Used when the terms button is the last button, so only its bottom corners are rounded.
        // showTermsButtonRounded is the fully rounded variant.
        termsButton.setBackgroundResource(R.drawable.beat_button_white_rounded_bottom_selector)
    }

    override fun showPrivacyButton() {
        // The privacy button and its divider are always shown or hidden together.
        privacyButton.visibility = View.VISIBLE
        buttonsDivider.visibility = View.VISIBLE
        // This attaches a new listener each time the button is shown, replacing the previous one.
        privacyButton.setOnClickListener { view: View? ->
            presenter.onPrivacyPolicyClicked()
        }
    }

    override fun hidePrivacyButton() {
        privacyButton.visibility = View.GONE
        buttonsDivider.visibility = View.GONE
    }

    /**
     * Nothing needs to be set up here, so the method is empty.
     */
    override fun initializeNextButton() {
    }

    override fun showTermsButtonRounded() {
        termsButton.setBackgroundResource(R.drawable.beat_button_white_rounded_selector)
    }

    override fun getAppContext(): Context {
        return applicationContext
    }

    override fun getScreenContext(): Context {
        return this
    }

    override fun showLoading() {
        // The waiting dialog is opened and closed through the shared Dialogs helpers, not kept on
        // this activity.
        Dialogs.showWaitingDialog(this)
    }

    override fun hideLoading() {
        Dialogs.closeWaitingDialog()
    }

    override fun showSimpleError(error: Error) {
        Dialogs.showErrorDialog(this, error.message)
    }

    override fun showNoInternetError() {
        Dialogs.simpleNoInternet(this)
    }

    override fun showDoubleConfirmationDialog(toggleItem: PrivacyToggleItem) {
        // The first button, with style 1 and no listener, is the cancel option. The second, with
        // style 0, calls onToggleDisabled with the same item. Only that button reports a disable
        // to the presenter.
        TaxibeatDialog.Builder(this)
            .setTitle(getResources().getString(R.string.disableToggleModalMessageKey))
            .setTitleContentDescription("modalMessage")
            .setCanCancel(true)
            .addButton()
            .setText(getString(R.string.cancel))
            .setStyle(1)
            .buildButton()
            .addButton()
            .setStyle(0)
            .setText(getString(R.string.disableButtonKey))
            .setOnClickListener(object : TaxibeatDialogButton.OnClickListener {
                override fun onClick(dialog: Dialog?) {
                    // The item was captured when the dialog was built, so the presenter receives
                    // exactly the toggle that asked for confirmation.
                    presenter.onToggleDisabled(toggleItem)
                }
            })
            .buildButton()
            .build()
            .show()
    }

    override fun updateToggleValue(toggleItem: PrivacyToggleItem) {
        // Only the one item in the list is refreshed, not the whole list.
        togglesList.updateToggleItemValue(toggleItem);
    }

    override fun hideDivider() {
        divider.visibility = View.GONE
    }

    companion object {

        @JvmStatic
        fun getCallingIntent(context: Context): Intent {
            // No extras are needed, because the presenter loads everything itself in initialize.
            return Intent(context, PrivacyActivity::class.java)
        }
    }
}
