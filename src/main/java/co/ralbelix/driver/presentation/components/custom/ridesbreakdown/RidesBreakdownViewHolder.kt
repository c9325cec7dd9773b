/*
 * Base for all breakdown rows: inflates the given layout against parent without attaching it, and
 * carries an optional position number.
 */
package co.ralbelix.driver.presentation.components.custom.ridesbreakdown

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class RidesBreakdownViewHolder(
    parent: ViewGroup,
    @LayoutRes layoutId: Int
) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {

    /**
     * Starts as null; no code in this class writes it.
     */
    var positionInParent: Int? = null

}
