/*
 * Inflates the bottom layout as a list row holder, with no behavior of its own.
 */
package co.ralbelix.driver.presentation.components.custom.ridesbreakdown

import android.view.ViewGroup
import co.ralbelix.driver.R

class RidesBreakdownBottomViewHolder(parent: ViewGroup) : RidesBreakdownViewHolder(parent, R.layout.rides_breakdown_bottom_view)
