/*
 * Lists past-week earnings rows and reports a tapped row's record to a callback. The adapter keeps
 * its own copy of the list, replaced whole by setData. Binding hands each holder the last index,
 * its position, the record and the callback, and the holder's setters redraw text, visibility and
 * background as each value is assigned. A week whose breakdown value is exactly zero shows a
 * currency-dash placeholder and is made non-clickable.
 */
package co.ralbelix.driver.presentation.components.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.ralbelix.common.domain.interactors.SharedPrefsUseCase
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.driver.R
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository
import co.ralbelix.driver.domain.models.driver_earnings.past_weeks.PastWeekEarnings

/**
 * The default use case wraps the repository singleton, and it is read only for the placeholder's
 * currency symbol.
 */
class PastWeeksEarningsAdapter(
    private val prefsUseCase: SharedPrefsUseCase = SharedPrefsUseCase(SharedPrefsRepository.getInstance()),
    private val onRowClick: (pastWeekEarnings: PastWeekEarnings) -> Unit
) : RecyclerView.Adapter<PastWeeksEarningsAdapter.ViewHolder>() {

    private val data = ArrayList<PastWeekEarnings>()

    /**
     * Built once on first use, so a stored symbol "€" yields "€ --" for every holder, and later
     * preference changes don't reach it.
     */
    private val emptyIndicator by lazy { "${prefsUseCase.getStringPref("currency_symbol")} --" }

    /**
     * Copies the weeks into the adapter's own list, so later edits to the caller's list don't
     * show, then redraws all rows.
     */
    fun setData(weeks: ArrayList<PastWeekEarnings>) {
        this.data.clear()
        this.data.addAll(weeks)
        notifyDataSetChanged()
    }

    /**
     * Returns a fresh copy, so callers can't change rows without setData.
     */
    fun getData(): ArrayList<PastWeekEarnings> = ArrayList<PastWeekEarnings>()
        .apply {
            addAll(this@PastWeeksEarningsAdapter.data)
        }

    private fun getItem(position: Int): PastWeekEarnings = data[position]

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_past_earnings_week, parent, false), emptyIndicator)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // lastIndex must be set before index, because the index setter picks the background from
        // both values.
        holder.lastIndex = itemCount - 1
        holder.index = position
        holder.data = getItem(position)
        holder.onClick = onRowClick
    }

    class ViewHolder(itemView: View, emptyIndicator: String) : RecyclerView.ViewHolder(itemView) {

        var data: PastWeekEarnings? = null
            set(value) {
                field = value
                updateValues()
            }

        /**
         * Setting a position renames content descriptions, e.g. index 2 gives "week2Amount", and
         * reselects the background.
         */
        var index: Int? = null
            set(value) {
                field = value
                updateContentDescriptions()
                setBackground()
            }
        var lastIndex: Int = 0
        var onClick: ((data: PastWeekEarnings) -> Unit)? = null

        private val container: ConstraintLayout by bind(R.id.weekContainerLayout)
        private val span: TaxibeatTextView by bind(R.id.weekSpanText)
        private val sum: TaxibeatTextView by bind(R.id.weekSumText)

        private val balance: TaxibeatTextView by bind(R.id.weekBalanceText)
        private val dash: TaxibeatTextView by bind(R.id.weekDashText)

        private val info: TaxibeatTextView by bind(R.id.weekInfoText)
        private val separator: View by bind(R.id.separator)

        init {
            // Set once per holder, the listener reads data and onClick at click time, so a
            // recycled holder follows its latest binding.
            container.setOnClickListener {
                data?.let { onClick?.invoke(it) }
            }
            dash.text = emptyIndicator
        }

        private fun updateContentDescriptions() {
            if (index != null) {
                balance.contentDescription = "week${index}Amount"
                info.contentDescription = "week${index}AmountInfo"
            }
        }

        private fun updateValues() {
            data?.let {
                span.text = " ${it.timePeriod}"
                sum.text = "${it.totalRides} "
                // Only exactly 0.0 counts as empty. INVISIBLE rather than GONE keeps the hidden
                // view's layout space.
                if (it.breakdown.value == 0.0) {
                    balance.visibility = View.INVISIBLE
                    dash.visibility = View.VISIBLE
                    itemView.isClickable = false
                } else {
                    balance.text = it.breakdown.totalAmount
                    balance.visibility = View.VISIBLE
                    dash.visibility = View.INVISIBLE
                    itemView.isClickable = true
                }
            }
        }

        // Single row, first, last and middle rows each get their own background shape
        private fun setBackground() {
            // The separator is hidden for a single row. Otherwise it is shown, and hidden again
            // below only for the last row.
            separator.visibility = if (lastIndex == 0) View.GONE else View.VISIBLE
            when {
                // The single-row test comes first, so a one-row list gets the full shape even
                // though its index is 0.
                lastIndex == 0 -> ContextCompat.getDrawable(itemView.context, R.drawable.past_week_item_bg)?.let { itemView.background = it }
                index == 0 -> ContextCompat.getDrawable(itemView.context, R.drawable.past_week_item_bg_top)?.let { itemView.background = it }
                index == lastIndex -> {
                    ContextCompat.getDrawable(itemView.context, R.drawable.past_week_item_bg_bot)?.let {
                        itemView.background = it
                        separator.visibility = View.GONE
                    }
                }
                else -> ContextCompat.getDrawable(itemView.context, R.drawable.past_week_item_bg_mid)?.let { itemView.background = it }
            }
        }
    }
}
