/*
 * DefaultItemAnimator normally reuses the view holder only for updates that carry payloads.
 * Returning true for every update makes all changes rebind the same holder in place.
 */
package co.ralbelix.driver.presentation.components.custom.ridesbreakdown

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * Rows that change in place (a week starting or ending its load, the header refreshing) keep their
 * view holder, so they are redrawn without the default cross-fade; inserted and removed rows still
 * animate.
 */
class RidesBreakdownItemAnimator : DefaultItemAnimator() {

    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder, payloads: MutableList<Any>): Boolean = true
}
