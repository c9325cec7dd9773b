/*
 * Invoicing-details form contract. The presenter reads both fields back as Strings, toggles a
 * validation error per field, and enables or disables the main button.
 */
package co.ralbelix.driver.presentation.screens

import co.ralbelix.common.presentation.screens.BaseScreen

interface InvoicingDetailsScreen : BaseScreen {
    fun initializeToolbar()
    fun setToolbarClose()
    fun setToolbarBack()
    fun disableMainButton()
    fun enableMainButton()
    fun showInvoiceVatId(invoiceVatId: String)
    fun showInvoiceEmail(invoiceEmail: String)
    /**
     * Returns the current field text for the caller to validate.
     */
    fun invoiceNumberValue(): String
    fun invoiceEmailValue(): String
    fun showNumberValidationError()
    fun showEmailValidationError()
    fun hideNumberValidationError()
    fun hideEmailValidationError()
    fun clearInvoicingNumberEditTextFocus()
    fun clearInvoicingEmailEditTextFocus()
    fun closeKeyboard()
    fun finish()
    fun showSuccessToast()
}
