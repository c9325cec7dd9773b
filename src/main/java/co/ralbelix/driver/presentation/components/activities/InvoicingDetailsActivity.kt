/*
 * Form screen for an invoice number and an invoice email, driven by an InvoicingDetailsPresenter
 * that receives every text change, focus change and save tap. The presenter answers through the
 * InvoicingDetailsScreen methods here, which prefill the fields, enable or disable saving, show or
 * hide per-field errors and show loading, errors and a success toast. A global layout listener on
 * the content view detects the soft keyboard and animates the header titles away while it is open
 * and back when it closes. The back-arrow flag is read from the launch intent before the lazy
 * presenter is built, and the presenter saves and restores its own state through the activity
 * bundle.
 */
package co.ralbelix.driver.presentation.components.activities

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.CenterToast
import co.ralbelix.common.presentation.components.custom.CustomToolbar
import co.ralbelix.common.presentation.components.custom.EditTextBox
import co.ralbelix.common.presentation.components.custom.MainClickToActionButton
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.utils.ContextUtils
import co.ralbelix.common.presentation.utils.ViewUtils
import co.ralbelix.driver.R
import co.ralbelix.driver.presentation.components.Dialogs
import co.ralbelix.driver.presentation.presenters.InvoicingDetailsPresenter
import co.ralbelix.driver.presentation.screens.InvoicingDetailsScreen

/**
 * Length of each title show/hide transition, in milliseconds as taken by Transition.setDuration.
 */
private const val TRANSITIONS_DURATION = 150L
/**
 * Pixel gap between the root view height and the visible frame height; any gap above this counts
 * as the keyboard being open.
 */
private const val VISIBLE_DISPLAY_HEIGHT = 300

class InvoicingDetailsActivity: TBActivity(), InvoicingDetailsScreen {
    companion object {
        private const val EXTRA_SHOW_ARROW = "extra_show_arrow"

        /**
         * The showBackArrow extra decides which toolbar state the presenter is created with; when
         * the extra is missing, it defaults to true.
         */
        @JvmStatic fun getCallingIntent(context: Context, showBackArrow: Boolean): Intent {
            val intent = Intent(context, InvoicingDetailsActivity::class.java)
            intent.putExtra(EXTRA_SHOW_ARROW, showBackArrow)
            return intent
        }
    }

    private val toolbar: CustomToolbar by ContextUtils.bind(this, R.id.ctb_invoicing_details)
    private val invoiceDetailsTitle: TaxibeatTextView by ContextUtils.bind(this, R.id.tv_invoice_details_title)
    private val invoiceDetailsSubtitle: TaxibeatTextView by ContextUtils.bind(this, R.id.tv_invoice_details_subtitle)
    private val invoicingNumberEditTextBox: EditTextBox by ContextUtils.bind(this, R.id.etb_invoice_number)
    private val invoicingEmailEditTextBox: EditTextBox by ContextUtils.bind(this, R.id.etb_invoice_email)
    private val invoiceDetailsSaveButton: MainClickToActionButton by ContextUtils.bind(this, R.id.mcta_invoicing_details_save)
    private val invoiceDetailsSectionTitle: TaxibeatTextView by ContextUtils.bind(this, R.id.tv_invoice_details_section_title)
    private val rootLayout: ConstraintLayout by ContextUtils.bind(this, R.id.root_Layout)
    private val activityRootView: View by ContextUtils.bind(this, android.R.id.content)
    private val invoiceEmailErrorContainer: LinearLayout by ContextUtils.bind(this, R.id.cnt_invoice_email_error)
    private val invoiceNumberErrorContainer: LinearLayout by ContextUtils.bind(this, R.id.cnt_invoice_number_error)
    /**
     * Kept as a field so onDestroy can remove the exact instance registered in
     * setListenerToRootView.
     */
    private lateinit var listener: ViewTreeObserver.OnGlobalLayoutListener
    private lateinit var invoicingNumberEditTextBoxListener: EditTextBox.EditTextBoxFocusChangeListener
    private lateinit var invoicingEmailEditTextBoxListener: EditTextBox.EditTextBoxFocusChangeListener
    private var showBackArrow = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initializePresenter, because the lazy presenter captures showBackArrow
        // when it is first built.
        setShowBackArrow(savedInstanceState)
        setContentView(R.layout.invoicing_details_activity)
        initializeViews()
        initializePresenter()
        setListenerToRootView()
    }

    private fun setShowBackArrow(savedInstanceState: Bundle?) {
        // The extra is read only on a fresh start. On recreation the field keeps its default of
        // true, and the presenter's own state comes back through onRestoreInstanceState.
        if (savedInstanceState == null) {
            showBackArrow = intent.getBooleanExtra(EXTRA_SHOW_ARROW, true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.onSaveInstance(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        presenter.onRestoreInstance(savedInstanceState)
    }

    private val presenter: InvoicingDetailsPresenter by lazy {
        InvoicingDetailsPresenter(this, showBackArrow)
    }

    private fun initializePresenter() {
        presenter.initialize()
    }

    fun initializeViews() {
        setEditTextsListeners()
        initializeSaveButton()
    }

    override fun initializeToolbar() {
        toolbar.setLeftActionEnabled(true)
        toolbar.setLeftActionTypeface(R.font.taxibeat)
        toolbar.setLeftActionContentDescription("topLeftBarItem")
        toolbar.showLeftAction()
        // The left action only finishes this activity; which glyph it shows is set by
        // setToolbarBack or setToolbarClose.
        toolbar.setLeftActionClickListener({
            finish()
        })
    }

    override fun setToolbarBack() {
        // Sets the left action text for the back state; it is drawn with the typeface set in
        // initializeToolbar.
        toolbar.setLeftActionText("d")
    }

    override fun setToolbarClose() {
        toolbar.setLeftActionText("a")
    }

    private fun setEditTextsListeners() {
        addCustomListenerForFocus()
        invoicingNumberEditTextBox.editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                // Each watcher sends both lengths, taking its own from the edited text, which may
                // be null, and the other from the sibling box. For example, typing a third digit
                // while the email is empty gives fieldsUpdated(3, 0).
                presenter.fieldsUpdated(text?.length, invoicingEmailEditTextBox.text.length)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        invoicingEmailEditTextBox.editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                presenter.fieldsUpdated(invoicingNumberEditTextBox.text.length, text?.length)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    private fun addCustomListenerForFocus() {
        invoicingNumberEditTextBoxListener = object : EditTextBox.EditTextBoxFocusChangeListener {
            // hasFocus is ignored, so the presenter is notified both when the field gains focus
            // and when it loses it.
            override fun onFocusChangeListener(hasFocus: Boolean) {
                presenter.onInvoiceNumberEditTextBoxFocused()
            }
        }
        invoicingEmailEditTextBoxListener = object : EditTextBox.EditTextBoxFocusChangeListener {
            override fun onFocusChangeListener(hasFocus: Boolean) {
                presenter.onInvoiceEmailEditTextBoxFocused()
            }
        }
        invoicingEmailEditTextBox.setListener(invoicingEmailEditTextBoxListener)
        invoicingNumberEditTextBox.setListener(invoicingNumberEditTextBoxListener)
    }

    private fun initializeSaveButton() {
        invoiceDetailsSaveButton.setOnClickListener {
            // Focus is cleared and inputs are validated before the validity flags are read, so the
            // values passed to updateAccountWithInvoicingData are read after this validation pass.
            presenter.clearFieldFocus()
            presenter.validateInputs()
            presenter.updateAccountWithInvoicingData(presenter.isEmailValid(), presenter.isInvoicingNumberValid())
        }
    }

    override fun clearInvoicingEmailEditTextFocus() {
        invoicingEmailEditTextBox.clearFocus()
    }

    override fun clearInvoicingNumberEditTextFocus() {
        invoicingNumberEditTextBox.clearFocus()
    }

    private fun setListenerToRootView() {
        listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val rect = Rect()
                activityRootView.getWindowVisibleDisplayFrame(rect)
                // A large gap between the root view and the visible frame means the keyboard is open
                val heightDiff: Int = activityRootView.rootView.height - (rect.bottom - rect.top)
                // For example, a root height of 2000 px with a visible frame of 1200 px gives a
                // gap of 800, which exceeds 300, so the titles are hidden; a gap taken up only by
                // system bars stays below the threshold and the titles are shown.
                if (heightDiff > VISIBLE_DISPLAY_HEIGHT) {
                    hideTitles()
                } else {
                    showTitles()
                }
            }

        }
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    private fun hideTitles() {
        // Clones the current constraints, hides both titles and sets the section title's top
        // margin to 0 so the fields move up. beginDelayedTransition has to be called before
        // applyTo so the change animates.
        val transition = AutoTransition()
        val set = ConstraintSet()
        transition?.setDuration(TRANSITIONS_DURATION)
        transition?.setOrdering(TransitionSet.ORDERING_TOGETHER)
        TransitionManager.beginDelayedTransition(rootLayout, transition)
        set.clone(rootLayout)
        set.setVisibility(invoiceDetailsTitle.id, View.GONE)
        set.setVisibility(invoiceDetailsSubtitle.id, View.GONE)
        set.setMargin(invoiceDetailsSectionTitle.id, ConstraintSet.TOP, ViewUtils.dpToPx(resources, 0f))
        set.applyTo(rootLayout)
    }

    private fun showTitles() {
        // Reverses hideTitles, restoring both titles and a top margin of 40dp converted to pixels.
        val transition = AutoTransition()
        val set = ConstraintSet()
        transition?.setDuration(TRANSITIONS_DURATION)
        transition?.setOrdering(TransitionSet.ORDERING_TOGETHER)
        TransitionManager.beginDelayedTransition(rootLayout, transition)
        set.clone(rootLayout)
        set.setVisibility(invoiceDetailsTitle.id, View.VISIBLE)
        set.setVisibility(invoiceDetailsSubtitle.id, View.VISIBLE)
        set.setMargin(invoiceDetailsSectionTitle.id, ConstraintSet.TOP, ViewUtils.dpToPx(resources, 40f))
        set.applyTo(rootLayout)
    }

    override fun enableMainButton() {
        // Enabled and disabled states differ only in the background drawable and in whether the
        // button is clickable, so a disabled tap never reaches initializeSaveButton's listener.
        invoiceDetailsSaveButton.setState(MainClickToActionButton.MainCTAState.CTA_VIEW, resources.getString(R.string.saveKey), ContextCompat.getColor(screenContext, R.color.white), "saveInvoiceDetailsBtn", R.drawable.beat_button_selector_navy100)
        invoiceDetailsSaveButton.isClickable = true
    }

    override fun disableMainButton() {
        invoiceDetailsSaveButton.setState(MainClickToActionButton.MainCTAState.CTA_VIEW, resources.getString(R.string.saveKey), ContextCompat.getColor(screenContext, R.color.white), "saveInvoiceDetailsBtn", R.drawable.gray_button_disabled)
        invoiceDetailsSaveButton.isClickable = false
    }

    override fun showInvoiceVatId(invoiceVatId: String) {
        invoicingNumberEditTextBox.setText(invoiceVatId)
    }

    override fun showInvoiceEmail(invoiceEmail: String) {
        invoicingEmailEditTextBox.setText(invoiceEmail)
    }

    override fun getAppContext(): Context = applicationContext
    override fun getScreenContext(): Context = this
    override fun getCurrentPresenter(): Presenter = presenter

    override fun showLoading() {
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

    override fun invoiceNumberValue(): String {
       return invoicingNumberEditTextBox.text
    }

    override fun invoiceEmailValue(): String {
       return invoicingEmailEditTextBox.text
    }

    override fun showEmailValidationError() {
        invoiceEmailErrorContainer.visibility = View.VISIBLE
    }

    override fun hideNumberValidationError() {
        invoiceNumberErrorContainer.visibility = View.GONE
    }

    override fun showNumberValidationError() {
        invoiceNumberErrorContainer.visibility = View.VISIBLE
    }

    override fun hideEmailValidationError() {
        invoiceEmailErrorContainer.visibility = View.GONE
    }

    override fun showSuccessToast() {
        // Short toast confirming that the invoicing details were saved.
        CenterToast.makeTextLargeLayout(this, "b", resources.getString(R.string.invoicingDetailsSavedKey), Toast.LENGTH_SHORT).show()
    }

    override fun closeKeyboard() {
        invoicingEmailEditTextBox.closeKeyboard()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.destroy()
        // Removes the listener so that layout passes after destroy no longer call hideTitles or
        // showTitles.
        activityRootView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }

}
