/*
 * Sets up inset padding for a view. On API 21 and later it attaches a CustomInsetsListener. Older
 * versions get the supplied default insets applied at once and reported to the listener straight
 * away.
 */
@file:JvmName("InsetsUtils")

package co.ralbelix.common.presentation.utils

import android.os.Build
import android.view.View
import androidx.annotation.Px
import androidx.core.view.ViewCompat
import java.util.EnumSet

/**
 * For example, getDefaultTopInset(24) gives left 0, top 24, right 0, bottom 0.
 */
fun getDefaultTopInset(@Px top: Int): Insets = Insets(left = 0, top = top, right = 0, bottom = 0)

@JvmOverloads
fun applyInsetsToView(
        view: View,
        defaultInsets: Insets,
        consume: Boolean,
        sides: EnumSet<Side>,
        listener: OnApplyWindowInsetsListener? = null) {
    if (Build.VERSION.SDK_INT >= 21) {
        ViewCompat.setOnApplyWindowInsetsListener(view, CustomInsetsListener(sides, consume, listener))
    } else {

        // Only the chosen sides take the default values, and nothing is consumed on this path.
        applyLegacyInsets(view, defaultInsets, sides)
        listener?.onInsetsApplied(defaultInsets)
    }
}

private fun applyLegacyInsets(view: View, defaultInsets: Insets, sides: EnumSet<Side>) {
    view.setPadding(
            if (sides.contains(Side.LEFT)) defaultInsets.left else view.paddingLeft,
            if (sides.contains(Side.TOP)) defaultInsets.top else view.paddingTop,
            if (sides.contains(Side.RIGHT)) defaultInsets.right else view.paddingRight,
            if (sides.contains(Side.BOTTOM)) defaultInsets.bottom else view.paddingBottom
    )
}

private inline fun <reified T : Enum<T>> enumSetOf(vararg elements: T): EnumSet<T> {
    val set = EnumSet.noneOf(T::class.java)
    set.addAll(elements)
    return set
}
