/*
 * Flattens a balance header and a week/day/transaction history into one ordered list of
 * ItemWrapper rows for a RecyclerView. Row 0 holds the BalanceDetails, and row 1 holds the
 * history. Each week's row is followed by its days, each day by its transactions or one empty-day
 * row, and a bottom row comes last. Every row carries a Position, chosen from where it sits in its
 * group, that picks which flag the view holder sets. Tapping a week collapses it or expands it:
 * rows are removed, or inserted from days already held, or requested through
 * onWeekContentsRequest. The reply to that request arrives through updateWeek.
 */
package co.ralbelix.driver.presentation.components.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetails
import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetailsItem
import co.ralbelix.driver.domain.models.driver_earnings.balance.transactions.BalanceTransactionDay
import co.ralbelix.driver.domain.models.driver_earnings.balance.transactions.BalanceTransactionHistory
import co.ralbelix.driver.domain.models.driver_earnings.balance.transactions.BalanceTransactionWeek
import co.ralbelix.driver.presentation.components.custom.balancedetails.BalanceDetailsBottomViewHolder
import co.ralbelix.driver.presentation.components.custom.balancedetails.BalanceDetailsDayViewHolder
import co.ralbelix.driver.presentation.components.custom.balancedetails.BalanceDetailsEmptyDayViewHolder
import co.ralbelix.driver.presentation.components.custom.balancedetails.BalanceDetailsHeaderViewHolder
import co.ralbelix.driver.presentation.components.custom.balancedetails.BalanceDetailsTransactionHistoryViewHolder
import co.ralbelix.driver.presentation.components.custom.balancedetails.BalanceDetailsTransactionViewHolder
import co.ralbelix.driver.presentation.components.custom.balancedetails.BalanceDetailsWeekViewHolder

import kotlin.math.max

/**
 * onWeekContentsRequest receives the week's index in the history and its current row index.
 * onNavigationToWebView receives a tapped transaction's webViewUrl.
 */
class BalanceDetailsAdapter(
    var onWeekContentsRequest: (
        ((weekIndex: Int, listIndex: Int)
    -> Unit)?
    ) = null,
    var onNavigationToWebView: ((String) -> Unit)? = null
    ) : RecyclerView.Adapter<BalanceDetailsAdapter.ViewHolder>() {

    /**
     * Kept in step with the rows by the public setters, after they edit wrappedItems. weekIndex,
     * addWeekContents and removeWeekContents read it.
     */
    private var transactionHistory: BalanceTransactionHistory? = null
    private var balanceDetails: BalanceDetails? = null
    /**
     * The flat row list that getItemCount and every bind read. The header must sit at index 0 for
     * the clear methods and populateWithTransactions to index it correctly.
     */
    private val wrappedItems: MutableList<ItemWrapper> = ArrayList()

    /**
     * A non-null value inserts a header row at index 0 and notifies. A null value removes row 0,
     * which needs the list to be non-empty.
     */
    fun setBalanceDetails(balanceDetails: BalanceDetails?) {
        if (balanceDetails != null) {
            setBalanceDetails(balanceDetails, false)
        } else {
            clearBalanceDetails()
        }

        this.balanceDetails = balanceDetails
    }

    /**
     * With a header already held, the new values are copied into the held object, the row's data
     * is pointed at the new object, and only row 0 is rebound. The stored field and the row then
     * reference different objects holding the same values.
     */
    fun updateBalanceDetails(newBalanceDetails: BalanceDetails) {
        if (balanceDetails != null) {
            balanceDetails!!.amount = newBalanceDetails.amount
            balanceDetails!!.amountFormatted = newBalanceDetails.amountFormatted
            balanceDetails!!.instantPayoutEnabled = newBalanceDetails.instantPayoutEnabled
            balanceDetails!!.explanation = newBalanceDetails.explanation
            balanceDetails!!.period = newBalanceDetails.period
            balanceDetails!!.description = newBalanceDetails.description
            balanceDetails!!.hasError = newBalanceDetails.hasError
            balanceDetails!!.minAmountDue = newBalanceDetails.minAmountDue
            balanceDetails!!.payableUntil = newBalanceDetails.payableUntil
            balanceDetails!!.overdueDays = newBalanceDetails.overdueDays
            balanceDetails!!.howDoIPayUrl = newBalanceDetails.howDoIPayUrl
            wrappedItems[0].data = newBalanceDetails
            notifyItemChanged(0)
        } else {
            balanceDetails = newBalanceDetails
            setBalanceDetails(newBalanceDetails, false)
        }
    }

    /**
     * A non-null history is only laid out when a header row exists. The field is still stored
     * either way, so a later expand can find week indexes.
     */
    fun setTransactionHistory(transactionHistory: BalanceTransactionHistory?) {
        if (transactionHistory != null) {
            setTransactionHistory(transactionHistory, false)
        } else {
            clearTransactionHistory()
        }

        this.transactionHistory = transactionHistory
    }

    /**
     * Both inserts run silently, so the list is redrawn once at the end. If a header already
     * existed, the new one pushes it to index 1, where populateWithTransactions clears it along
     * with the old history.
     */
    fun setBalanceDetailsAndTransactionHistory(
        details: BalanceDetails,
        transactionHistory: BalanceTransactionHistory
    ) {
        setBalanceDetails(details, true)
        setTransactionHistory(transactionHistory, true)
        notifyDataSetChanged()

        this.balanceDetails = details
        this.transactionHistory = transactionHistory
    }

    fun clearBalanceDetailsAndTransactionHistory() {
        // History goes first because clearTransactionHistory keeps index 0. clearBalanceDetails
        // then removes that last row, which assumes the list was not already empty.
        clearTransactionHistory()
        clearBalanceDetails(true)
        notifyDataSetChanged()

        balanceDetails = null
        transactionHistory = null
    }

    /**
     * Inserts at index 0, so anything already in the list shifts down by one.
     */
    private fun setBalanceDetails(balanceDetails: BalanceDetails, silently: Boolean = false) {
        wrappedItems.add(0, ItemWrapper(balanceDetails))

        if (!silently) {
            notifyDataSetChanged()
        }
    }

    private fun clearBalanceDetails(silently: Boolean = false) {
        wrappedItems.removeAt(0)

        if (!silently) {
            notifyDataSetChanged()
        }
    }

    /**
     * itemCount > 0 means a header is present. Without one, nothing is added and nothing is
     * notified.
     */
    private fun setTransactionHistory(transactionHistory: BalanceTransactionHistory, silently: Boolean = false) {
        if (itemCount > 0) {
            populateWithTransactions(transactionHistory)

            if (!silently) {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Resulting layout: header at 0, history at 1, weeks and their descendants from 2, and the
     * bottom row last.
     */
    private fun populateWithTransactions(transactionHistory: BalanceTransactionHistory) {
        // Drop rows of any earlier history, keeping the header at index 0
        wrappedItems.subList(1, wrappedItems.size).clear()
        // Add transaction history
        wrappedItems.add(ItemWrapper(transactionHistory))
        // Add weeks and days
        updateWeeksAndReturnInserted(transactionHistory.weeks, 2, false)
        // Add bottom item
        wrappedItems.add(ItemWrapper(BalanceDetailsBottomViewHolder.Data()))
    }

    /**
     * Inserts each week row and all its descendants, and returns how many rows were added in
     * total: one per week plus every day, transaction and empty-day row. For example, week A has
     * day1 with one transaction and day2 with none, and week B has no days. That gives 2 + 4 rows,
     * and B lands at index 7.
     */
    private fun updateWeeksAndReturnInserted(
        weeks: List<BalanceTransactionWeek>,
        initialIndex: Int = itemCount,
        notify: Boolean = true
    ): Int {
        var index = initialIndex
        var sum: Int = weeks.size

        weeks.forEachIndexed { i, week ->
            val wrappedItem = ItemWrapper(week)
            // childrenSum counts direct days only. totalChildrenSum, set below, counts every row
            // under the week, which removeWeekContents needs.
            wrappedItem.childrenSum = week.days.size
            // A last week that has days stays MIDDLE because its own day rows close the group.
            // Only a last week with no rows beneath it is BOTTOM.
            wrappedItem.position = when {
                weeks.size == 1 -> Position.SINGLE
                i == 0 -> Position.TOP
                week.days.isEmpty() && i + 1 >= weeks.size -> Position.BOTTOM
                else -> Position.MIDDLE
            }

            wrappedItems.add(index, wrappedItem)
            val newItems = updateDaysAndReturnInserted(
                weekWrapper = wrappedItem,
                wrapperIndex = index,
                weekIndex = i,
                weeksSum = weeks.size,
                days = week.days,
                notify = false
            )
            // Skips past the week row and everything just inserted under it, so the next week goes
            // after them.
            index += newItems + 1
            sum += newItems
            wrappedItem.totalChildrenSum = newItems
        }

        if (notify) {
            notifyItemRangeInserted(initialIndex, sum)
        }

        return sum
    }

    /**
     * sum starts at days.size for the day rows and adds each day's childrenSum. This matches the
     * rows inserted, because an empty day still adds one placeholder, hence max(..., 1).
     */
    private fun updateDaysAndReturnInserted(
        weekWrapper: ItemWrapper,
        wrapperIndex: Int,
        weekIndex: Int,
        weeksSum: Int,
        days: List<BalanceTransactionDay>,
        notify: Boolean = true
    ): Int {
        var sum = days.size
        val initialIndex = wrapperIndex + 1
        var index = initialIndex
        // The counter is shared by day rows and their children across the whole week. A
        // transaction's indexInParent is therefore its offset below the week row, not within its
        // day.
        var indexInParent = 0

        days.forEachIndexed { i, day ->
            val wrappedItem = ItemWrapper(day)
            wrappedItem.childrenSum = max(day.transactions.size, 1)
            wrappedItem.parent = weekWrapper
            wrappedItem.indexInParent = indexInParent
            wrappedItem.position = if (i == 0) Position.TOP else Position.MIDDLE

            wrappedItems.add(index, wrappedItem)
            index += 1
            indexInParent += 1
            sum += wrappedItem.childrenSum // number of elements that will be inserted

            val transactions = day.transactions
            if (transactions.isNotEmpty()) {
                transactions.forEachIndexed { ix, transaction ->
                    val wI = ItemWrapper(transaction)
                    wI.parent = wrappedItem
                    wI.indexInParent = indexInParent
                    // "Overall" cases apply only on the last day of the last week, so they are
                    // tested first. For example, a day with 3 transactions that is not the last
                    // day gives its third transaction ix = 2 and childrenSum = 3, which yields
                    // PARENT_BOTTOM.
                    wI.position = when {
                        ix == 0 && wrappedItem.childrenSum == 1 && i + 1 >= days.size && weekIndex + 1 >= weeksSum -> Position.SINGLE_OVERALL_BOTTOM
                        ix + 1 >= wrappedItem.childrenSum && i + 1 >= days.size && weekIndex + 1 >= weeksSum -> Position.OVERALL_BOTTOM
                        ix == 0 && wrappedItem.childrenSum == 1 && i + 1 >= days.size -> Position.SINGLE_BOTTOM
                        ix == 0 && wrappedItem.childrenSum == 1 -> Position.SINGLE
                        ix == 0 && wrappedItem.childrenSum > 1 -> Position.PARENT_TOP
                        ix + 1 >= wrappedItem.childrenSum && i + 1 < days.size -> Position.PARENT_BOTTOM
                        ix + 1 >= wrappedItem.childrenSum && i + 1 >= days.size -> Position.BOTTOM
                        else -> Position.MIDDLE
                    }

                    wrappedItems.add(index, wI)
                    index += 1
                    indexInParent += 1
                }
            } else {
                // The placeholder keeps every day row followed by at least one child. Its position
                // is OVERALL_BOTTOM on the last day of the last week, SINGLE on any earlier day,
                // and BOTTOM on the last day of an earlier week.
                wrappedItems.add(
                    index,
                    ItemWrapper(BalanceDetailsEmptyDayViewHolder.Data()).apply {
                        parent = wrappedItem
                        this.indexInParent = indexInParent
                        position = when {
                            i + 1 >= days.size && weekIndex + 1 >= weeksSum -> Position.OVERALL_BOTTOM
                            i + 1 < days.size -> Position.SINGLE
                            else -> Position.BOTTOM
                        }
                    }
                )
                index += 1
                indexInParent += 1
            }
        }

        if (notify) {
            notifyItemRangeInserted(initialIndex, sum)
        }

        return sum
    }

    /**
     * The range is fixed before the loop, so removing at range.first repeats count times while
     * later rows slide down. For example, 5 rows remove index 1 four times, leaving only the
     * header.
     */
    private fun clearTransactionHistory() {
        val range = 1 until itemCount
        if (itemCount > 1) {
            for (i in range) {
                wrappedItems.removeAt(range.first)
            }

            notifyItemRangeRemoved(range.first, range.count())
        }
    }

    /**
     * Removes totalChildrenSum rows right after the week row. Zeroing childrenSum afterwards makes
     * the next bind report the week as collapsed. The week's days stay on its data, so expanding
     * again needs no request.
     */
    private fun removeWeekContents(wrapperIndex: Int, weekIndex: Int, notify: Boolean = true) {
        val weekWrapper = wrappedItems[wrapperIndex]
        val i = wrapperIndex + 1
        val range = i until (i + weekWrapper.totalChildrenSum)
        for (j in range) {
            wrappedItems.removeAt(i)
        }

        if (notify) {
            if (weekWrapper.totalChildrenSum > 1) {
                notifyItemRangeRemoved(i, weekWrapper.totalChildrenSum)
            } else {
                notifyItemRemoved(i)
            }
        }
        weekWrapper.childrenSum = 0
        weekWrapper.totalChildrenSum = 0

        // Once collapsed, the last week of a multi-week history has no rows of its own below it,
        // so it closes the group.
        if (
            transactionHistory != null && transactionHistory!!.weeks.size > 1 && weekIndex == transactionHistory!!.weeks.size - 1
        ) {
            weekWrapper.position = Position.BOTTOM
        }
        if (notify) {
            notifyItemChanged(wrapperIndex)
        }
    }

    /**
     * Does nothing when no history is stored, because the week count for the position rules comes
     * from it. The inserted rows are notified inside updateDaysAndReturnInserted.
     */
    private fun addWeekContents(wrapperIndex: Int, weekIndex: Int, week: BalanceTransactionWeek, notify: Boolean = true) {
        if (transactionHistory != null) {
            val weekWrapper = wrappedItems[wrapperIndex]
            val sum = updateDaysAndReturnInserted(
                weekWrapper, wrapperIndex, weekIndex, transactionHistory!!.weeks.size, week.days, notify
            )

            weekWrapper.childrenSum = week.days.size
            weekWrapper.totalChildrenSum = sum

            if (
                transactionHistory != null && transactionHistory!!.weeks.size > 1 && weekIndex == transactionHistory!!.weeks.size - 1
            ) {
                // Only the last week's position is adjusted. Other weeks keep the position they
                // were given when the list was built.
                weekWrapper.position = if (sum > 0) Position.MIDDLE else Position.BOTTOM
            }
            if (notify) {
                notifyItemChanged(wrapperIndex)
            }
        }
    }

    // Stores the given days and shows them under the week at listIndex
    fun updateWeek(weekIndex: Int, listIndex: Int, week: BalanceTransactionWeek?) {
        if (week == null) return

        // Writes the days into the stored history, so weekIndex and later expands see them.
        if (transactionHistory != null && transactionHistory!!.weeks != null) {
            transactionHistory!!.weeks[weekIndex]?.days = week.days
        }
        // Rows may have shifted since the request, so the week row is located again instead of
        // trusting listIndex.
        val currentListIndex = transactionHistory?.weeks?.getOrNull(weekIndex)?.let { wrapperIndex(it) } ?: return
        // currentListIndex points at a row whose data equals this week, so the days are set on the
        // object that is actually bound.
        val item = wrappedItems[currentListIndex].data
        if (item is BalanceTransactionWeek) {
            item.days = week.days
        }
        addWeekContents(currentListIndex, weekIndex, week)
    }

    override fun getItemCount(): Int = wrappedItems.size

    /**
     * The numeric viewType each item reports is mapped to a holder in onCreateViewHolder. A row
     * without data is treated as type 0.
     */
    override fun getItemViewType(position: Int): Int = wrappedItems[position].run {
        data?.viewType ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            0 -> BalanceDetailsHeaderViewHolder(parent)
            1 -> BalanceDetailsTransactionHistoryViewHolder(parent)
            2 -> BalanceDetailsWeekViewHolder(parent)
            3 -> BalanceDetailsDayViewHolder(parent)
            4 -> BalanceDetailsTransactionViewHolder(parent)
            // Any type not listed, including the bottom row's, falls through to the bottom holder.
            41 -> BalanceDetailsEmptyDayViewHolder(parent)
            else -> BalanceDetailsBottomViewHolder(parent)
        }
    }

    /**
     * Rows with null data are left unbound. Holders are recycled, so each branch resets the
     * position flags before setting exactly one.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = wrappedItems[position]

        item.data?.also { data ->
            viewHolder.bind(data)

            viewHolder.positionInParent = item.indexInParent

            if (viewHolder is BalanceDetailsHeaderViewHolder) {
                // Nothing beyond bind
            } else if (viewHolder is BalanceDetailsTransactionHistoryViewHolder) {
                // Nothing beyond bind
            } else if (viewHolder is BalanceDetailsWeekViewHolder) {
                viewHolder.resetPosition()
                when {
                    // A SINGLE week with more than one day is drawn as a group top.
                    item.position == Position.SINGLE && item.childrenSum > 1 -> viewHolder.isTop = true
                    item.position == Position.SINGLE -> viewHolder.isSingle = true
                    item.position == Position.TOP -> viewHolder.isTop = true
                    item.position == Position.BOTTOM -> viewHolder.isBottom = true
                    else -> viewHolder.isMiddle = true
                }
                // childrenSum > 0 is the expanded state, since collapsing zeroes it.
                viewHolder.isExpanded = item.childrenSum > 0
                // Row and week indexes are looked up at tap time, because rows may have been
                // inserted or removed since this bind. If either lookup fails, the tap does
                // nothing.
                viewHolder.onWeekClicked = { week, isExpanded ->
                    wrapperIndex(week)?.also { wI ->
                        weekIndex(week)?.also { wIN ->
                            if (isExpanded) {
                                removeWeekContents(wI, wIN)
                            } else {
                                if (week.days.isNotEmpty()) {
                                    addWeekContents(wI, wIN, week)
                                } else {
                                    // The loading flag stays set until the week is rebound,
                                    // normally after updateWeek inserts its days.
                                    onWeekContentsRequest?.invoke(wIN, wI)
                                    viewHolder.isLoading = true
                                }
                            }
                        }
                    }
                }
            } else if (viewHolder is BalanceDetailsDayViewHolder) {
                viewHolder.isTop = item.position == Position.TOP
            } else if (viewHolder is BalanceDetailsTransactionViewHolder) {
                viewHolder.resetPosition()
                when (item.position) {
                    Position.SINGLE_OVERALL_BOTTOM -> viewHolder.isSingleOverallBottom = true
                    Position.SINGLE -> viewHolder.isSingle = true
                    Position.SINGLE_BOTTOM -> viewHolder.isSingleBottom = true
                    Position.OVERALL_BOTTOM -> viewHolder.isOverallBottom = true
                    Position.PARENT_TOP -> viewHolder.isParentTop = true
                    Position.PARENT_BOTTOM -> viewHolder.isParentBottom = true
                    Position.BOTTOM -> viewHolder.isBottom = true
                    else -> viewHolder.isMiddle = true
                }
                // Transactions without a webViewUrl do nothing when tapped.
                viewHolder.onTransactionClicked = { transaction ->
                    transaction.webViewUrl?.also { url -> onNavigationToWebView?.invoke(url) }
                }
            } else if (viewHolder is BalanceDetailsEmptyDayViewHolder) {
                viewHolder.resetPosition()
                when (item.position) {
                    Position.SINGLE -> viewHolder.isSingle = true
                    Position.OVERALL_BOTTOM -> viewHolder.isOverallBottom = true
                    Position.BOTTOM -> viewHolder.isBottom = true
                    else -> viewHolder.isMiddle = true
                }
            }
        }
    }

    /**
     * Linear scan that compares by equals and returns the first matching row, or null if none
     * matches.
     */
    private fun wrapperIndex(item: BalanceDetailsItem): Int? {
        var index: Int? = null

        for (i in 0 until itemCount) {
            if (wrappedItems[i].data == item) {
                index = i
                break
            }
        }

        return index
    }

    /**
     * Returns the item's index within the stored history's weeks, or null when there is no history
     * or no match.
     */
    private fun weekIndex(item: BalanceDetailsItem): Int? {
        var index: Int? = null

        transactionHistory?.also { history ->
            for (i in 0 until history.weeks.size) {
                if (history.weeks[i] == item) {
                    index = i
                    break
                }
            }
        }

        return index
    }

    /**
     * childrenSum counts direct children: days for a week, rows for a day. totalChildrenSum counts
     * every row under a week. indexInParent is passed to the holder as positionInParent.
     */
    class ItemWrapper(
        var data: BalanceDetailsItem? = null,
        var childrenSum: Int = 0,
        var totalChildrenSum: Int = 0,
        var parent: ItemWrapper? = null,
        var indexInParent: Int? = null,
        var position: Position = Position.MIDDLE
    )

    /**
     * Chosen when rows are built or expanded, and read only in onBindViewHolder to choose which
     * holder flag is set.
     */
    enum class Position {
        SINGLE,
        SINGLE_BOTTOM,
        SINGLE_OVERALL_BOTTOM,
        TOP,
        BOTTOM,
        OVERALL_BOTTOM,
        MIDDLE,
        PARENT_TOP,
        PARENT_BOTTOM
    }

    /**
     * Inflates the given layout into the parent's context without attaching it, as RecyclerView
     * requires.
     */
    abstract class ViewHolder(parent: ViewGroup, @LayoutRes layout: Int) :
        RecyclerView.ViewHolder(
                                   LayoutInflater.from(parent.context).inflate(layout, parent, false)
                               ) {

        /**
         * Set on every bind from the row's indexInParent, which is null for header, history, week
         * and bottom rows.
         */
        var positionInParent: Int? = null

        abstract fun bind(dataItem: BalanceDetailsItem)

        fun getString(@StringRes stringResource: Int): String =
            itemView.context.getString(stringResource)
    }

}
