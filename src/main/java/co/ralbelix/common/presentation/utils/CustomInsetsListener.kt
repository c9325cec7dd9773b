/*
 * Applies system window insets as padding on chosen sides of a view. It can report the insets to a
 * listener and can consume the sides it used. Sides that were not chosen keep their current
 * padding.
 */
package co.ralbelix.common.presentation.utils

import android.view.View
import androidx.core.view.WindowInsetsCompat
import java.util.EnumSet

class CustomInsetsListener @JvmOverloads constructor(
    private val sides: EnumSet<Side>,
    private val consume: Boolean,
    private val listener: OnApplyWindowInsetsListener? = null
) : androidx.core.view.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat?): WindowInsetsCompat? {
        // Null insets, insets without system window values and already consumed insets pass
        // through unchanged, leaving the padding and the listener untouched.
        if (insets != null && insets.hasSystemWindowInsets() && !insets.isConsumed) {

            v.setPadding(
                    if (sides.contains(Side.LEFT)) insets.systemWindowInsetLeft else v.paddingLeft,
                    if (sides.contains(Side.TOP)) insets.systemWindowInsetTop else v.paddingTop,
                    if (sides.contains(Side.RIGHT)) insets.systemWindowInsetRight else v.paddingRight,
                    if (sides.contains(Side.BOTTOM)) insets.systemWindowInsetBottom else v.paddingBottom)

            // The listener gets all four raw inset values, not just the chosen sides.
            listener?.onInsetsApplied(toInsets(insets))
            return if (consume) consumeInsets(insets) else insets
        } else {
            return insets
        }
    }

    /**
     * Zeroes only the chosen sides, so later views in the dispatch still see the rest; for
     * example, sides {TOP} with insets 0,24,0,48 leaves 0,0,0,48.
     */
    private fun consumeInsets(insets: WindowInsetsCompat): WindowInsetsCompat =
            insets.replaceSystemWindowInsets(
                    if (sides.contains(Side.LEFT)) 0 else insets.systemWindowInsetLeft,
                    if (sides.contains(Side.TOP)) 0 else insets.systemWindowInsetTop,
                    if (sides.contains(Side.RIGHT)) 0 else insets.systemWindowInsetRight,
                    if (sides.contains(Side.BOTTOM)) 0 else insets.systemWindowInsetBottom)

    private fun toInsets(insets: WindowInsetsCompat) =
            Insets(insets.systemWindowInsetLeft, insets.systemWindowInsetTop,
                    insets.systemWindowInsetRight, insets.systemWindowInsetBottom)

}
