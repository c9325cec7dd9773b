/*
 * Loads and edits the account's invoice VAT id and invoice email. Loading and saving run use cases
 * whose results come back as bus events to the @Subscribe handlers. The field values live in the
 * screen, and the presenter reads them back for validation, saving and the Bundle round trip in
 * onSaveInstance and onRestoreInstance. A successful update closes the screen, and destroy drops
 * both bus subscriptions.
 */
package co.ralbelix.driver.presentation.presenters

import android.os.Bundle
import androidx.annotation.VisibleForTesting
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.common.presentation.utils.Validators
import co.ralbelix.driver.data.repository.Account.AccountRepository
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase
import co.ralbelix.driver.domain.interactors.Account.UpdateAccountUseCase
import co.ralbelix.driver.domain.models.Account.AccountResponse
import co.ralbelix.driver.domain.models.Account.UpdateAccount
import co.ralbelix.driver.domain.models.errors.GetAccountError
import co.ralbelix.driver.domain.models.errors.UpdateAccountError
import co.ralbelix.driver.presentation.screens.InvoicingDetailsScreen
import com.squareup.otto.Subscribe

/**
 * showBackArrow chooses a back arrow or a close icon for the toolbar; it defaults to back.
 */
class InvoicingDetailsPresenter(private val invoicingDetailsScreen: InvoicingDetailsScreen, private val showBackArrow: Boolean = true) : BasePresenter(), Presenter {

    companion object {
        /**
         * Bundle keys for the saved field text and toolbar choice.
         */
        @VisibleForTesting
        const val KEY_EXTRA_INVOICE_VAT_ID = "key_invoice_vat_id"
        @VisibleForTesting
        const val KEY_EXTRA_INVOICE_EMAIL = "key_invoice_email"
        @VisibleForTesting
        const val KEY_EXTRA_BACK_ARROW = "key_back_arrow"
    }

    fun initialize() {
        setOrientation()
        // Registering before getAccount puts the handlers in place before the account request can
        // answer.
        register()
        getAccount()
        initializeToolbar(showBackArrow)
    }

    private fun initializeToolbar(showBackArrow: Boolean) {
        invoicingDetailsScreen.run {
            initializeToolbar()
            if (showBackArrow) setToolbarBack() else setToolbarClose()
        }
    }

    override fun onReloginError() = Unit

    override fun getAnalyticsScreenName() = null

    override fun getScreen(): BaseScreen = invoicingDetailsScreen as BaseScreen

    override fun destroy() {
        unregister()
        unregisterStateListener()
    }

    override fun start() = Unit

    override fun resume() = Unit

    override fun stop() = Unit

    override fun pause() = Unit

    private fun getAccount() {
        invoicingDetailsScreen.showLoading()
        executeUseCase(AccountUseCase(AccountRepository))
    }

    @Subscribe
    fun onAccountResponse(response: AccountResponse) {
        invoicingDetailsScreen.hideLoading()
        // A null VAT id or email becomes an empty field, which validateInputs then skips, so a
        // missing value shows no error.
        invoicingDetailsScreen.showInvoiceVatId(response.account.invoiceVatId ?: "")
        invoicingDetailsScreen.showInvoiceEmail(response.account.invoiceEmail ?: "")
        validateInputs()
    }

    @Subscribe
    fun onAccountError(error: GetAccountError) {
        invoicingDetailsScreen.hideLoading()
        invoicingDetailsScreen.showSimpleError(error)
    }

    @Subscribe
    fun onUpdateAccountResponse(response: UpdateAccount) {
        // Loading is hidden on every result, success or error.
        invoicingDetailsScreen.hideLoading()
        invoicingDetailsScreen.closeKeyboard()
        invoicingDetailsScreen.showSuccessToast()
        invoicingDetailsScreen.finish()
    }

    @Subscribe
    fun onUpdateAccountError(error: UpdateAccountError) {
        invoicingDetailsScreen.hideLoading()
        invoicingDetailsScreen.showSimpleError(error)
    }

    /**
     * Both flags come from the caller. If either is false, only the keyboard closes and nothing is
     * sent.
     */
    fun updateAccountWithInvoicingData(validEmail: Boolean, validInvoicingNumber: Boolean) {
        invoicingDetailsScreen.closeKeyboard()
        if (validEmail && validInvoicingNumber) {
            invoicingDetailsScreen.showLoading()
            val data = HashMap<String, String>().apply {
                // These map keys are the field names sent in the update.
                put("invoice_vat_id", invoicingDetailsScreen.invoiceNumberValue())
                put("invoice_email", invoicingDetailsScreen.invoiceEmailValue())
            }
            executeUseCase(UpdateAccountUseCase(data, AccountRepository))
        }
    }

    /**
     * Saves the current field text and the toolbar choice, so a recreated screen can restore them.
     */
    fun onSaveInstance(outState: Bundle) {
        outState.run {
            putString(KEY_EXTRA_INVOICE_VAT_ID, invoicingDetailsScreen.invoiceNumberValue())
            putString(KEY_EXTRA_INVOICE_EMAIL, invoicingDetailsScreen.invoiceEmailValue())
            putBoolean(KEY_EXTRA_BACK_ARROW, showBackArrow)
        }
    }

    fun onRestoreInstance(bundle: Bundle) {
        fillFields(bundle)
    }

    private fun fillFields(bundle: Bundle) {
        invoicingDetailsScreen.run {
            showInvoiceVatId(bundle.getString(KEY_EXTRA_INVOICE_VAT_ID) ?: "")
            showInvoiceEmail(bundle.getString(KEY_EXTRA_INVOICE_EMAIL) ?: "")
            // A missing flag reads as false from the Bundle, which gives the close icon.
            initializeToolbar(bundle.getBoolean(KEY_EXTRA_BACK_ARROW))
        }
    }

    /**
     * A zero length disables the button, while null counts as filled. For example, (5, 0) disables
     * it and (null, null) enables it.
     */
    fun fieldsUpdated(invoiceNumberLength: Int?, emailLength: Int?) {
        if (invoiceNumberLength == 0 || emailLength == 0) invoicingDetailsScreen.disableMainButton()
        else invoicingDetailsScreen.enableMainButton()
    }

    fun validateInputs() {
        validateEmail()
        validateInvoicingNumber()
    }

    private fun validateEmail() {
        // An empty field leaves its error state as it was; only non-empty text is checked.
        if (invoicingDetailsScreen.invoiceEmailValue().isNotEmpty()) {
            if (isEmailValid()) invoicingDetailsScreen.hideEmailValidationError()
            else invoicingDetailsScreen.showEmailValidationError()
        }
    }

    private fun validateInvoicingNumber() {
        if (invoicingDetailsScreen.invoiceNumberValue().isNotEmpty()) {
            if (isInvoicingNumberValid()) invoicingDetailsScreen.hideNumberValidationError()
            else invoicingDetailsScreen.showNumberValidationError()
        }
    }

    fun isEmailValid() = Validators.isEmailValid(invoicingDetailsScreen.invoiceEmailValue())

    fun isInvoicingNumberValid() = Validators.isInvoicingNumberMxValid(invoicingDetailsScreen.invoiceNumberValue())

    /**
     * Focusing a field clears its error, which comes back only on the next validateInputs call.
     */
    fun onInvoiceNumberEditTextBoxFocused() = invoicingDetailsScreen.hideNumberValidationError()

    fun onInvoiceEmailEditTextBoxFocused() = invoicingDetailsScreen.hideEmailValidationError()

    fun clearFieldFocus() {
        invoicingDetailsScreen.clearInvoicingEmailEditTextFocus()
        invoicingDetailsScreen.clearInvoicingNumberEditTextFocus()
    }
}
