package co.ralbelix.common.presentation.components.custom.textview

import android.graphics.Rect
import android.text.method.TransformationMethod
import android.view.View
import java.util.HashMap
import java.util.Locale

/**
 * TransformationMethod for TextViews that shows text in upper case, or with only its first letter
 * capitalized when capitalizeFirst is true.
 */
class CapsTransformationMethod(
    private val locale: Locale,
    private val capitalizeFirst: Boolean = false,
) : TransformationMethod {

    override fun getTransformation(source: CharSequence?, view: View?): CharSequence =
        if (capitalizeFirst) toUpperCaseFirst(source)
        else toUpperCase(source)

    // Focus changes don't affect the transformation.
    override fun onFocusChanged(
        view: View,
        sourceText: CharSequence,
        focused: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?,
    ) = Unit

    /**
     * Uses the default capitalize(), not the given locale, and leaves Greek tonos untouched; a
     * null source gives an empty string.
     */
    private fun toUpperCaseFirst(string: CharSequence?): CharSequence =
        string?.toString()?.capitalize() ?: ""

    /**
     * A null source passes through as null and comes back as an empty string from
     * toGreekUpperCase.
     */
    private fun toUpperCase(string: CharSequence?): CharSequence =
        string?.toString()?.uppercase(locale)
            .let { toGreekUpperCase(it) }

    /*
     * Returns the upper case string with the tonos removed
     * from the upper case greek vowels
     */
    private fun toGreekUpperCase(uppercaseString: String?): String =
        getGreekUpperCaseVowels()
            .let { toUpperCase ->
                buildString {
                    // Characters not in the map are copied unchanged, so non-Greek text only gets
                    // the locale upper-casing.
                    uppercaseString?.forEach { char ->
                        append(toUpperCase[char] ?: char)
                    }
                }
            }

    /*
     * This function returns a map
     * [key]  -> upper case vowel (with tonos)
     * [value]-> the respective upper case letter without tonos
     */
    private fun getGreekUpperCaseVowels(): HashMap<Char, Char> = hashMapOf(
        Pair('\u0386', '\u0391'),
        Pair('\u0388', '\u0395'),
        Pair('\u038a', '\u0399'),
        Pair('\u038c', '\u039f'),
        Pair('\u038e', '\u03a5'),
        Pair('\u0389', '\u0397'),
        Pair('\u038f', '\u03a9'),
    )
}
