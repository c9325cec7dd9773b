/*
 * Turns a URL or mail address into an Intent and starts it, either in the app's
 * SimpleWebViewActivity or in another app chosen by the system. For the web view, optional token,
 * locale and show_header query pairs are appended in that order through appendParam before the
 * intent is built. Only the mail path reports whether an app was found; the other paths start
 * their intent directly.
 */
package co.ralbelix.common.presentation.components.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import co.ralbelix.common.presentation.components.activities.webviews.SimpleWebViewActivity

object Navigator {

    private const val TOKEN_PARAM = "token"
    private const val LOCALE_PARAM = "locale"
    private const val SHOW_HEADER_PARAM = "show_header"

    @JvmOverloads
    fun navigateToInternalWebView(
        context  : Context,
        url      : String,
        title    : String? = null,
        token    : String? = null,
        locale   : String? = null,
        showHeader: Boolean? = null,
        requestCode: Int = -1
    ) {
        // Each non-null argument appends one pair, so url "a?x=1" with token "t" and showHeader
        // false becomes "a?x=1&token=t&show_header=false".
        var navigateUrl = url
        token?.let { navigateUrl = tokenizeUrl(navigateUrl, it) }
        locale?.let { navigateUrl = localeUrl(navigateUrl, it) }
        showHeader?.let { navigateUrl = headerUrl(navigateUrl, it) }

        SimpleWebViewActivity.getCallingIntent(context, navigateUrl, title)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .let {
                // -1 is the default and means no result is wanted; a real requestCode only starts
                // anything when context is an Activity, otherwise the call does nothing.
                if(requestCode != -1) {
                    (context as? Activity)?.startActivityForResult(it, requestCode)
                } else {
                    context.startActivity(it)
                }
            }
    }

    private fun tokenizeUrl(url: String, token: String): String =
        appendParam(url, TOKEN_PARAM, token)

    private fun localeUrl(url: String, locale: String): String =
        appendParam(url, LOCALE_PARAM, locale)

    private fun headerUrl(url: String, showHeader: Boolean): String =
        appendParam(url, SHOW_HEADER_PARAM, showHeader.toString())

    /**
     * Key and value are joined as they are, with no encoding; the separator is "&" once the URL
     * holds any "?", otherwise "?".
     */
    private fun appendParam(baseUrl: String, key: String, value: String?): String =
        baseUrl + (if(baseUrl.contains("?"))"&" else "?") + "$key=$value"

    fun navigateToExternalAction(context: Context, url: String) {
        Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .let { context.startActivity(it) }
    }

    /**
     * Returns false without starting anything when the parsed mailto has no recipient.
     */
    fun navigateToExternalMail(context: Context, mailTo: String): Boolean = MailTo.parse(mailTo)
        .let { it.to?.let { to -> navigateToExternalMailWithToEmail(context, to) } ?: false }

    /**
     * The send intent is started only if some activity resolves it, and true is then returned.
     */
    private fun navigateToExternalMailWithToEmail(context: Context, toEmail: String): Boolean =
        Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(toEmail))
            type = "message/rfc822"
        }.takeIf { it.resolveActivity(context.packageManager) != null }
            ?.let {
                context.startActivity(it)
                true
            }
            ?: false

    fun navigateToExternalPDFReader(context: Context, urlNewString: String) {

            val href =
                Uri.parse(urlNewString)
            val intent = Intent(Intent.ACTION_VIEW)
                .apply {
                    setDataAndType(href, "application/pdf")
                }
            context.startActivity(intent)
    }

    /**
     * A non-blank url wins; otherwise the link is built from the text of tips starting at its
     * first "tax", so tips without "tax" gives null.
     */
    fun blogUrl(url: String?, tips: String?): String? = url?.takeIf { it.isNotBlank() }?:
        if(!tips.isNullOrBlank() && tips.contains("tax")) {
            "http://mtaxi." +
                    tips.substring(tips.indexOf("tax")) +
                    "&cat=3"
        } else null
}
