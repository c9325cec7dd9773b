/*
 * Input checks that answer false for null instead of throwing; the RFC check trims the surrounding
 * space first and accepts lower case.
 */
package co.ralbelix.common.presentation.utils

import android.util.Patterns

object Validators {

    /**
     * Mexican RFC tax id: 3 letters (company) or 4 letters (person), the YYMMDD date, then a
     * 3-character check code.
     */
    private val RFC_MX = Regex("^[A-ZÑ&]{3,4}[0-9]{6}[A-Z0-9]{3}$", RegexOption.IGNORE_CASE)

    /**
     * Blank text is rejected before the pattern runs, so "   " gives false.
     */
    fun isEmailValid(email: CharSequence?): Boolean =
        !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    fun isInvoicingNumberMxValid(number: CharSequence?): Boolean =
        number != null && RFC_MX.matches(number.trim())
}
