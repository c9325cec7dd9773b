/*
 * A compound view that inflates its own layout into itself as a vertical LinearLayout and fills
 * two address lines. The pick-up line is always set, while an empty drop-off hides the whole
 * drop-off row through resetDropoff.
 */
package co.ralbelix.driver.presentation.components.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.driver.R

/**
 * Pick-up and drop-off lines of a ride request; the drop-off line shows only when there is one.
 */
class RequestAddressesModule @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {

    /**
     * Looked up by id in the layout that init inflates.
     */
    private val pickupAddress: TaxibeatTextView by bind(R.id.requestPickupAddress)
    private val dropoffAddress: TaxibeatTextView by bind(R.id.requestDropoffAddress)
    private val dropoffRow: View by bind(R.id.requestDropoffRow)

    init {
        orientation = VERTICAL
        inflate(context, R.layout.request_addresses_module, this)
    }

    fun setAddressModuleValues(pickUp: String, dropOff: String) {
        pickupAddress.text = pickUp
        // Empty text means there is no drop-off, so the row is hidden rather than shown blank.
        if (dropOff.isEmpty()) {
            resetDropoff()
        } else {
            dropoffAddress.text = dropOff
            dropoffRow.visibility = View.VISIBLE
        }
    }

    /**
     * Clears the text as well as hiding the row, and callers can use it on its own to drop the
     * drop-off line.
     */
    fun resetDropoff() {
        dropoffAddress.text = ""
        dropoffRow.visibility = View.GONE
    }
}
