package co.ralbelix.driver.presentation.components.custom.views.incentives.views

import android.view.View

/**
 * Hides with GONE, not INVISIBLE, so a hidden view takes no layout space.
 */
internal fun View.setVisibility(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
