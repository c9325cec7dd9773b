/*
 * Shows a driver's ride earnings as one flat, scrollable list in which week rows expand into day
 * rows, and day rows are followed by their rides. The nested RidesBreakdown is flattened into
 * ItemWrapper rows that record each row's model object, its parent, how many rows it owns and a
 * Position, which the view holders use to draw their edges. update rebuilds the whole list and
 * appends a trailing row with no data. Tapping a week either collapses it, inserts days it already
 * has, or asks the host through onWeekContentsRequests. In that last case the host is expected to
 * answer with updateWeek, which inserts the loaded days under the week.
 */
package co.ralbelix.driver.presentation.components.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdown
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdownDay
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdownItem
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdownRide
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdownWeek
import co.ralbelix.driver.presentation.components.custom.ridesbreakdown.RidesBreakdownBottomViewHolder
import co.ralbelix.driver.presentation.components.custom.ridesbreakdown.RidesBreakdownDayViewHolder
import co.ralbelix.driver.presentation.components.custom.ridesbreakdown.RidesBreakdownEmptyDayViewHolder
import co.ralbelix.driver.presentation.components.custom.ridesbreakdown.RidesBreakdownRideViewHolder
import co.ralbelix.driver.presentation.components.custom.ridesbreakdown.RidesBreakdownSkeletonViewHolder
import co.ralbelix.driver.presentation.components.custom.ridesbreakdown.RidesBreakdownViewHolder
import co.ralbelix.driver.presentation.components.custom.ridesbreakdown.RidesBreakdownWeekViewHolder

/**
 * Both callbacks are optional and are only invoked when set. Weeks are requested by (index in
 * ridesBreakdown.weeks, adapter position), and rides are opened by their non-empty webViewUrl.
 */
class RidesBreakdownAdapter(
    var onWeekContentsRequests: ((Int, Int) -> Unit)? = null,
    var onRideClicked: ((String) -> Unit)? = null
) : RecyclerView.Adapter<RidesBreakdownViewHolder>() {

    /**
     * Assigning this does not refresh the list on its own; update must be called afterwards.
     */
    var ridesBreakdown: RidesBreakdown? = null

    /**
     * Rows are kept in display order: each week is followed by its totalChildrenSum descendant
     * rows, and the last entry is the bottom row added by update.
     */
    private val wrappedItems: MutableList<ItemWrapper> = mutableListOf()

    /**
     * If week is null the call does nothing and the week stays in its loading state.
     */
    fun updateWeek(
        weekIndex: Int,
        listIndex: Int,
        week: RidesBreakdownWeek?
    ) {
        week ?: return

        // The loaded days are stored in the model so that the next tap finds week.days non-empty
        // and expands locally instead of requesting again.
        ridesBreakdown?.weeks?.get(weekIndex)?.days = week.days

        // Rows may have shifted since the request, so the week row is located again instead of
        // trusting listIndex.
        val currentListIndex = ridesBreakdown
            ?.weeks
            ?.get(weekIndex)
            ?.let { wrapperIndex(it) }
            ?: return

        // The row's own week object is updated too, because the click handler reads days from the
        // object bound to the week view holder.
        getItem(currentListIndex)
            .data
            ?.let { it as RidesBreakdownWeek }
            ?.days = week.days

        // currentListIndex is the week row's adapter position, and weekIndex is its index in
        // ridesBreakdown.weeks.
        addWeekContents(
            currentListIndex,
            weekIndex,
            week
        )
    }

    private fun getItem(position: Int): ItemWrapper =
        wrappedItems[position]

    override fun getItemCount(): Int = wrappedItems.size

    override fun getItemViewType(position: Int): Int = when {
        // The last row is always drawn as the bottom row, whatever its data, because update
        // appends a data-less wrapper there.
        position == itemCount - 1 -> VIEW_TYPE_BOTTOM
        else -> when (getItem(position).data) {
            is RidesBreakdownWeek -> VIEW_TYPE_WEEK
            is RidesBreakdownDay -> VIEW_TYPE_DAY
            is RidesBreakdownRide -> VIEW_TYPE_RIDE
            is RidesBreakdownEmptyDayViewHolder.Data -> VIEW_TYPE_EMPTY
            else -> VIEW_TYPE_LOADING
        }
    }

    @JvmName("wrapperIndex")
    internal fun wrapperIndex(item: RidesBreakdownItem): Int? {
        repeat(itemCount) {
            if (getItem(it).data == item) {
                return it
            }
        }

        return null
    }

    /**
     * Returns the position of item in ridesBreakdown.weeks by equality, or null when there is no
     * breakdown or no match.
     */
    internal fun weekIndex(item: RidesBreakdownWeek): Int? = ridesBreakdown?.let {
        repeat(it.weeks.size) { index ->
            if (it.weeks[index] == item) return index
        }

        return null
    }

    @JvmOverloads
    fun update(notify: Boolean = true) {
        clearItems(false)

        ridesBreakdown?.let {
            updateWeeksAndReturnInserted(
                it.weeks,
                0,
                false
            )
        }

        wrappedItems.add(ItemWrapper())

        if (notify) {
            notifyDataSetChanged()
        }
    }

    /**
     * Inserts each week row followed by all of its day, ride and empty rows, starting at
     * initialIndex, and returns how many rows were added. For example, two weeks with 6 and 0
     * descendant rows return 2 + 6 + 0 = 8.
     */
    private fun updateWeeksAndReturnInserted(
        sweeks: Array<RidesBreakdownWeek>,
        initialIndex: Int = itemCount,
        animate: Boolean = true
    ): Int {
        // The count starts at one per week row; each week's descendants are added inside the loop.
        var totalChildrenCount = sweeks.size
        var index = initialIndex

        sweeks.forEachIndexed { i, week ->
            val wrapper = ItemWrapper(
                data = week,
                childrenSum = week.days.size,
                position = when {
                    // A single week is SINGLE and the first of several is TOP. The last week is
                    // BOTTOM only when it has no days, because otherwise the rows below it carry
                    // the bottom edge. Every other week is MIDDLE.
                    sweeks.size == 1 -> Position.SINGLE
                    i == 0 -> Position.TOP
                    week.days.isEmpty() && i + 1 >= sweeks.size -> Position.BOTTOM
                    else -> Position.MIDDLE
                }
            )

            wrappedItems.add(index, wrapper)

            wrapper.totalChildrenSum = updateDaysAndReturnInserted(
                wrapper,
                index,
                i,
                sweeks.size,
                week.days,
                false
            )

            // Skips past this week's row and its descendants, so the next week lands directly
            // after them.
            index += wrapper.totalChildrenSum + 1
            totalChildrenCount += wrapper.totalChildrenSum
        }

        if (animate) {
            notifyItemRangeInserted(initialIndex, totalChildrenCount)
        }

        return totalChildrenCount
    }

    /**
     * Inserts the days of one week directly under the week row at wrapperIndex and returns the
     * number of rows added. A day with no rides still gets one empty-day row. For example, days
     * with 3 and 0 rides produce 2 + 3 + 1 = 6 rows: day, ride, ride, ride, day, empty.
     */
    private fun updateDaysAndReturnInserted(
        weekWrapper: ItemWrapper,
        wrapperIndex: Int,
        weekIndex: Int,
        weeksSum: Int,
        dayArray: Array<RidesBreakdownDay>,
        animate: Boolean = true
    ): Int {
        var totalChildrenCount = dayArray.size
        val initialWrapperIndex = wrapperIndex + 1
        var wrapperIndexTemp = initialWrapperIndex
        // indexInParent counts across the whole week rather than restarting at each day. In the
        // example above the rows get 0, 1, 2, 3, 4 and 5.
        var totalChildrenIndex = 0

        dayArray
            .forEachIndexed { dayIdx, day ->

                val wrapper = ItemWrapper(
                    data = day,
                    childrenSum = day.rides.size.coerceAtLeast(1),
                    parent = weekWrapper,
                    indexInParent = totalChildrenIndex,
                    position = when (dayIdx) {
                        // Only the first day of a week is TOP; the day view holder draws nothing
                        // else from Position.
                        0 -> Position.TOP
                        else -> Position.MIDDLE
                    }
                )

                wrappedItems.add(wrapperIndexTemp++, wrapper)

                totalChildrenIndex++

                totalChildrenCount += wrapper.childrenSum

                if (day.rides.isNotEmpty()) {
                    day.rides
                        .forEachIndexed { rideIdx, ride ->

                            val rideWrapper = ItemWrapper(
                                data = ride,
                                parent = wrapper,
                                indexInParent = totalChildrenIndex,
                                position = when {
                                    // The last ride of the last day of the last week closes the
                                    // whole list. Other final rides in a last day are BOTTOM, and
                                    // a final ride of any other day is SINGLE. For example, with
                                    // three days, one ride on day 2 gives SINGLE, and two rides on
                                    // day 3 of a non-last week give MIDDLE, then BOTTOM.
                                    rideIdx + 1 >= wrapper.childrenSum &&
                                            dayIdx + 1 >= dayArray.size &&
                                            weekIndex + 1 >= weeksSum -> Position.OVERALL_BOTTOM

                                    rideIdx == 0 && wrapper.childrenSum == 1 && dayIdx + 1 >= dayArray.size -> Position.BOTTOM
                                    rideIdx == 0 && wrapper.childrenSum == 1 -> Position.SINGLE
                                    rideIdx + 1 >= wrapper.childrenSum && dayIdx + 1 < dayArray.size -> Position.SINGLE
                                    rideIdx + 1 >= wrapper.childrenSum && dayIdx + 1 >= dayArray.size -> Position.BOTTOM
                                    else -> Position.MIDDLE
                                }
                            )

                            wrappedItems.add(wrapperIndexTemp++, rideWrapper)

                            totalChildrenIndex++
                        }
                } else {
                    // The placeholder row keeps an empty day visible and uses the same edge rules
                    // as a ride.
                    wrappedItems.add(wrapperIndexTemp++, ItemWrapper(
                        data = RidesBreakdownEmptyDayViewHolder.Data(),
                        parent = wrapper,
                        indexInParent = totalChildrenIndex,
                        position = when {
                            dayIdx + 1 >= dayArray.size &&
                                    weekIndex + 1 >= weeksSum -> Position.OVERALL_BOTTOM
                            dayIdx + 1 < dayArray.size -> Position.SINGLE
                            else -> Position.BOTTOM
                        }
                    ))

                    totalChildrenIndex++
                }
            }

        if (animate) {
            notifyItemRangeInserted(
                initialWrapperIndex,
                totalChildrenCount
            )
        }

        return totalChildrenCount
    }

    @JvmOverloads
    fun clearItems(notify: Boolean = true) {
        wrappedItems.clear()

        if (notify) {
            notifyDataSetChanged()
        }
    }

    /**
     * Collapses the week at wrapperIndex by removing the totalChildrenSum rows that follow it,
     * then resets its counts so the view holder shows it as collapsed.
     */
    private fun removeWeekContents(
        wrapperIndex: Int,
        weekIndex: Int,
        animate: Boolean = true
    ) {
        val wrapper = getItem(wrapperIndex)

        repeat(wrapper.totalChildrenSum) {
            wrappedItems.removeAt(wrapperIndex + 1)
        }

        if (animate) {
            if (wrapper.totalChildrenSum > 1) {
                notifyItemRangeRemoved(
                    wrapperIndex + 1,
                    wrapper.totalChildrenSum
                )
            } else {
                notifyItemRemoved(
                    wrapperIndex + 1
                )
            }
        }

        wrapper.childrenSum = 0
        wrapper.totalChildrenSum = 0

        ridesBreakdown
            ?.weeks
            ?.size
            ?.let {
                // Only a sole week or the last week changes its edge when collapsed, since it now
                // ends the list. Other weeks keep their current Position.
                if (it == 1) {
                    wrapper.position = Position.SINGLE
                } else if (weekIndex == it - 1) {
                    wrapper.position = Position.BOTTOM
                }
            }

        if (animate) {
            notifyItemChanged(wrapperIndex)
        }
    }

    /**
     * Expands the week at wrapperIndex with week.days and records the inserted row count, which
     * removeWeekContents later relies on.
     */
    private fun addWeekContents(
        wrapperIndex: Int,
        weekIndex: Int,
        week: RidesBreakdownWeek,
        animate: Boolean = true
    ) {
        // Nothing is inserted while there is no breakdown, because the week count is needed to
        // find the overall last rows.
        val weeks = ridesBreakdown ?: return
        val wrapper = getItem(wrapperIndex)

        val totalChildrenSum = updateDaysAndReturnInserted(
            wrapper,
            wrapperIndex,
            weekIndex,
            weeks.weeks.size,
            week.days,
            animate
        )

        wrapper.childrenSum = week.days.size
        wrapper.totalChildrenSum = totalChildrenSum

        weeks.weeks.size.let {
            // With children below it, a sole week becomes TOP and a last week becomes MIDDLE,
            // because its rows now close the list. Without children, they take SINGLE and BOTTOM.
            if (it == 1) {
                wrapper.position = if (totalChildrenSum > 0) {
                    Position.TOP
                } else {
                    Position.SINGLE
                }
            } else if (weekIndex == it - 1) {
                wrapper.position = if (totalChildrenSum > 0) {
                    Position.MIDDLE
                } else {
                    Position.BOTTOM
                }
            }
        }

        if (animate) {
            notifyItemChanged(wrapperIndex)
        }
    }

    /**
     * Puts one data-less row under the week, and getItemViewType shows it as a skeleton. The week
     * counts are set to 1, so removeWeekContents takes that row out again.
     */
    private fun addWeekSkeleton(
        wrapperIndex: Int,
        animate: Boolean = true
    ) {
        val wrapper = getItem(wrapperIndex)

        wrappedItems.add(
            wrapperIndex + 1,
            ItemWrapper(
                parent = wrapper,
                position = if (wrapper.position == Position.BOTTOM) {
                    // A week that was the list's bottom passes the overall-bottom edge on to its
                    // skeleton row.
                    Position.OVERALL_BOTTOM
                } else {
                    Position.BOTTOM
                }
            )
        )

        if (animate) {
            notifyItemInserted(wrapperIndex + 1)
        }

        wrapper.childrenSum = 1
        wrapper.totalChildrenSum = 1

        wrapper.position = Position.MIDDLE

        if (animate) {
            notifyItemChanged(wrapperIndex)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RidesBreakdownViewHolder =
        when (viewType) {

            // Any type not listed, including VIEW_TYPE_LOADING, gets a skeleton holder.
            VIEW_TYPE_BOTTOM -> RidesBreakdownBottomViewHolder(parent)
            VIEW_TYPE_WEEK -> RidesBreakdownWeekViewHolder(parent)
            VIEW_TYPE_DAY -> RidesBreakdownDayViewHolder(parent)
            VIEW_TYPE_RIDE -> RidesBreakdownRideViewHolder(parent)
            VIEW_TYPE_EMPTY -> RidesBreakdownEmptyDayViewHolder(parent)

            else -> RidesBreakdownSkeletonViewHolder(parent)
        }

    override fun onBindViewHolder(
        viewHolder: RidesBreakdownViewHolder,
        position: Int
    ) {
        val wrapper = getItem(position)

        // Week rows and the bottom row keep the default null here, because they have no parent.
        viewHolder.positionInParent = wrapper.indexInParent

        when (viewHolder) {
            is RidesBreakdownWeekViewHolder -> {
                // Holders are recycled, so edge flags are cleared before exactly one of them is
                // set.
                viewHolder.resetPosition()

                wrapper.data?.let {
                    viewHolder.data = it as RidesBreakdownWeek
                }

                when (wrapper.position) {
                    Position.SINGLE -> viewHolder.isSingle = true
                    Position.TOP -> viewHolder.isTop = true
                    Position.BOTTOM -> viewHolder.isBottom = true
                    else -> viewHolder.isMiddle = true
                }

                // A week counts as expanded while it owns rows below it, which includes a skeleton
                // row.
                viewHolder.isExpanded = wrapper.childrenSum > 0

                // Positions are looked up again when tapped, since rows inserted or removed after
                // binding can make the bound position out of date.
                viewHolder.onWeekClicked = { week, isExpanded ->

                    wrapperIndex(week)?.let { wrapperIndex ->

                        weekIndex(week)?.let { weekIndex ->
                            if (isExpanded) {
                                removeWeekContents(
                                    wrapperIndex,
                                    weekIndex
                                )
                            } else if (!isExpanded && week.days.isNotEmpty()) {
                                addWeekContents(
                                    wrapperIndex,
                                    weekIndex,
                                    week
                                )
                            } else {
                                // The week has no days yet, so the host is asked to load them, and
                                // the holder shows loading until updateWeek inserts the rows.
                                onWeekContentsRequests?.invoke(
                                    weekIndex,
                                    wrapperIndex
                                )

                                viewHolder.isLoading = true
                            }
                        }
                    }
                }
            }

            is RidesBreakdownDayViewHolder -> {
                wrapper
                    .data
                    ?.let { viewHolder.data = it as RidesBreakdownDay }

                viewHolder.isTop = wrapper.position == Position.TOP
            }

            is RidesBreakdownRideViewHolder -> {
                viewHolder.resetPosition()

                wrapper
                    .data
                    ?.let { viewHolder.data = it as RidesBreakdownRide }

                when (wrapper.position) {
                    Position.SINGLE -> viewHolder.isSingle = true
                    Position.OVERALL_BOTTOM -> viewHolder.isOverallBottom = true
                    Position.BOTTOM -> viewHolder.isBottom = true
                    else -> viewHolder.isMiddle = true
                }

                // Rides with an empty webViewUrl ignore taps.
                viewHolder.onRideClicked = {
                    if (it.webViewUrl.isNotEmpty()) {
                        onRideClicked?.invoke(
                            it.webViewUrl
                        )
                    }
                }
            }

            is RidesBreakdownSkeletonViewHolder -> {
                viewHolder.isOverallBottom = wrapper.position == Position.OVERALL_BOTTOM
                viewHolder.start()
            }

            is RidesBreakdownEmptyDayViewHolder -> {
                viewHolder.resetPosition()

                when (wrapper.position) {
                    Position.SINGLE -> viewHolder.isSingle = true
                    Position.OVERALL_BOTTOM -> viewHolder.isOverallBottom = true
                    Position.BOTTOM -> viewHolder.isBottom = true
                    else -> viewHolder.isMiddle = true
                }
            }
        }
    }

    /**
     * View type ids used by getItemViewType and onCreateViewHolder. LOADING is also the fallback
     * for rows whose data matches no known type, such as a null skeleton row.
     */
    companion object {
        const val VIEW_TYPE_BOTTOM = -1
        const val VIEW_TYPE_LOADING = 0
        const val VIEW_TYPE_WEEK = 1
        const val VIEW_TYPE_DAY = 2
        const val VIEW_TYPE_RIDE = 3
        const val VIEW_TYPE_EMPTY = 4
    }

    /**
     * One flattened row. childrenSum is a week's day count, or a day's ride count with a minimum
     * of 1. totalChildrenSum is the number of rows under a week. Position picks the edge style
     * drawn by the view holder.
     */
    class ItemWrapper(
        var data: RidesBreakdownItem? = null,
        var childrenSum: Int = 0,
        var totalChildrenSum: Int = 0,
        var parent: ItemWrapper? = null,
        var indexInParent: Int? = null,
        var position: Position = Position.MIDDLE
    )

    /**
     * Edge styles for rows. OVERALL_BOTTOM marks the row that closes the whole breakdown, while
     * BOTTOM closes a week or the last day inside one.
     */
    enum class Position {
        SINGLE,
        TOP,
        BOTTOM,
        OVERALL_BOTTOM,
        MIDDLE,
    }
}
