/*
 * Returns a configuration's primary locale on every API level.
 */
@file:JvmName("LocaleUtils")

package co.ralbelix.common.presentation.utils

import android.content.res.Configuration
import android.os.Build
import java.util.Locale

fun Configuration.localeCompat(): Locale {
    // From API 24 the first entry of the locale list is taken.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        locales[0]
    } else {
        @Suppress("DEPRECATION")
        locale
    }
}
