/*
 * Supplies one page per DailyIncentives entry in the list given at construction. Each view holder
 * implements IncentiveScreen, so an IncentiveViewResolver built over the same list can fill it.
 * That resolver sets the total, creates and adds cards, or switches to the empty state. Holders
 * are recycled, so timeline cards from an earlier binding stay in the container until
 * clearPreviousCards removes them.
 */
package co.ralbelix.driver.presentation.components.custom.views.incentives.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import co.ralbelix.common.presentation.components.custom.OnSingleClickListener
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.incentives.DailyIncentives
import co.ralbelix.driver.domain.models.incentives.Incentive
import co.ralbelix.driver.presentation.components.custom.views.incentives.views.IncentiveView
import co.ralbelix.driver.presentation.presenters.incentives.IncentiveViewResolver
import co.ralbelix.driver.presentation.screens.incentives.CardScreen
import co.ralbelix.driver.presentation.screens.incentives.IncentiveScreen

class IncentivesCalendarAdapter(
    private val dailyIncentivesDataset: List<DailyIncentives>,
    private val incentiveClickListener: (Incentive) -> Unit,
    private val bannerClickListener: OnSingleClickListener? = null
) : RecyclerView.Adapter<IncentivesCalendarAdapter.IncentiveViewHolder>() {

    /**
     * A single resolver is built from the whole dataset and shared by every binding.
     */
    private val viewResolver = IncentiveViewResolver(dailyIncentivesDataset)

    /**
     * The banner listener is attached once, when the holder is created. A null listener leaves the
     * banner with no click action.
     */
    class IncentiveViewHolder(incentivesView: View, bannerClickListener: OnSingleClickListener?) : RecyclerView.ViewHolder(incentivesView), IncentiveScreen {
        // This field is public because onBindViewHolder reads its context and sets its content
        // description.
        val dailyTotalAmount: TaxibeatTextView = incentivesView.findViewById(R.id.overallAmount)
        private val timelineScrollView: NestedScrollView = incentivesView.findViewById(R.id.timelineScrollView)
        private val emptyScrollView: NestedScrollView = incentivesView.findViewById(R.id.emptyScrollView)
        private val emptyViewGroup: ViewGroup = incentivesView.findViewById(R.id.empty)
        private val timelineContainer: LinearLayout = incentivesView.findViewById(R.id.timeline)
        private val noBonusesTitle: TaxibeatTextView = incentivesView.findViewById(R.id.no_upcoming_title)
        private val noBonusesSubTitle: TaxibeatTextView = incentivesView.findViewById(R.id.no_upcoming_subtitle)

        private val bannerContainer: ConstraintLayout = incentivesView.findViewById(R.id.overallContainer)

        init{
            bannerContainer.setOnClickListener(bannerClickListener)
        }

        override fun setTotalAmount(totalAmountFormatted: String) {
            dailyTotalAmount.text = totalAmountFormatted
        }

        override fun addCardToTimeline(card: CardScreen) {
            // The cast only succeeds for cards that are IncentiveView instances, such as the ones
            // createCard returns.
            timelineContainer.addView(card as IncentiveView)
        }

        override fun createCard(): CardScreen {
            // The card takes the timeline's context but is not attached. The caller adds it
            // through addCardToTimeline.
            return IncentiveView(timelineContainer.context)
        }

        override fun clearPreviousCards() {
            // Child 0 of the timeline is kept, and every card after it is removed. With four
            // children, removeViews(1, 3) leaves only the first.
            if(timelineContainer.childCount <= 1) return
            timelineContainer.removeViews(1, timelineContainer.childCount - 1)
        }

        // The empty state replaces the timeline scroll area, and the texts get separate
        // accessibility descriptions.
        override fun showEmptyView(title: String, subtitle: String, titleContentDescription: String, subtitleContentDescription: String) {
            emptyScrollView.visibility = View.VISIBLE
            emptyViewGroup.visibility = View.VISIBLE
            timelineScrollView.visibility = View.GONE
            noBonusesTitle.text = title
            noBonusesTitle.contentDescription = titleContentDescription
            noBonusesSubTitle.text = subtitle
            noBonusesSubTitle.contentDescription = subtitleContentDescription
        }

        // This undoes showEmptyView so the timeline scroll area is visible again.
        override fun hideEmptyView() {
            emptyViewGroup.visibility = View.GONE
            emptyScrollView.visibility = View.GONE
            timelineScrollView.visibility = View.VISIBLE
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IncentiveViewHolder {
        // create a new view
        val incentivesView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_incentives_calendar_daily, parent, false)

        return IncentiveViewHolder(incentivesView, bannerClickListener)
    }

    override fun onBindViewHolder(holder: IncentiveViewHolder, position: Int) {
        val dailyIncentives = dailyIncentivesDataset[position]
        viewResolver.bindDataToView(dailyIncentives, holder.dailyTotalAmount.context, holder, incentiveClickListener)
        // The description is one-based, so position 0 gets "incentiveDay1TotalAmount". It is set
        // after the resolver runs, so it overrides any description the resolver gave this view.
        holder.dailyTotalAmount.contentDescription = "incentiveDay${position + 1}TotalAmount"
    }

    override fun getItemCount() = dailyIncentivesDataset.size


}
