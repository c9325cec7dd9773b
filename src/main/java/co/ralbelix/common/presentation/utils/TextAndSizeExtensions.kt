/*
 * Converts dp to whole pixels and renders HTML and markdown as Spanned text; markdown is turned
 * into HTML first and then takes the same HTML path.
 */
package co.ralbelix.common.presentation.utils

import android.content.res.Resources
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.TypedValue
import org.markdown4j.Markdown4jProcessor

/**
 * Rounds to the nearest pixel: for example, 10 dp at density 1.5 gives 15 px.
 */
fun Resources.dpToPx(dp: Float): Int =
    Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics))

fun fromHtml(html: String): Spanned =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(html)
    }

/**
 * Renders the markdown text (bold, italics, links...) as styled text.
 */
fun String.getMarkdown(): Spanned = fromHtml(Markdown4jProcessor().process(this).trim())
