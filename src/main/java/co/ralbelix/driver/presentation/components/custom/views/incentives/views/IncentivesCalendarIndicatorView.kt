package co.ralbelix.driver.presentation.components.custom.views.incentives.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout

import java.util.Locale

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.GraphicUtils
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.incentives.DailyIncentives
import co.ralbelix.driver.presentation.components.custom.views.incentives.recyclerview.OnSnapPositionChangeListener
import co.ralbelix.driver.presentation.components.custom.views.incentives.recyclerview.SnapOnScrollListener
import co.ralbelix.driver.presentation.presenters.incentives.IncentivesCalendarIndicatorPresenter
import co.ralbelix.driver.presentation.screens.incentives.IncentivesCalendarIndicatorScreen

/**
 * [IncentivesCalendarIndicatorView] inflates the [R.layout.incentives_calendar_indicator_view] and shows the
 * daily incentives as calendar items.
 *
 * The daily incentives are set to our [presenter] using the [setIncentives] method. The view implements
 * [IncentivesCalendarIndicatorScreen], so the [presenter] can build and add the [IncentivesCalendarItem]s.
 *
 * The [SnapOnScrollListener] created in [addOnScrollListener] uses [SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL]
 * and forwards every snap position change to the [presenter].
 *
 * Clicks on calendar items are forwarded to the [CalendarItemClickListener] set with [setOnCalendarClickListener].
 */
class IncentivesCalendarIndicatorView : LinearLayout, IncentivesCalendarIndicatorScreen, RecyclerViewScrollListenable {

    /**
     * Must be set before any item is clicked, or the click handler throws on the uninitialized
     * property.
     */
    private lateinit var calendarClickListener: CalendarItemClickListener
    private lateinit var presenter: IncentivesCalendarIndicatorPresenter
    /**
     * Stays uninitialized until addOnScrollListener runs; getOnScrollListener before that throws.
     */
    private lateinit var scrollListener: RecyclerView.OnScrollListener

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.incentives_calendar_indicator_view, this, true)
        // The presenter is created here, so setIncentives is usable straight after construction.
        initializePresenter()
    }

    /**
     * Sets the list to our [presenter] that handles the rest of the actions.
     */
    fun setIncentives(dailyIncentives: ArrayList<DailyIncentives>) {
        // The list must be handed over before initialize, which builds the items from it.
        presenter.dailyIncentivesList = dailyIncentives
        presenter.initialize()
    }

    /**
     * Initializes our presenter
     */
    private fun initializePresenter() {
        presenter = IncentivesCalendarIndicatorPresenter(this)
    }

    override fun addOnScrollListener(snapHelper: SnapHelper) {
        // The listener is only created and stored here; attaching it to a RecyclerView is left to
        // the caller.
        scrollListener = SnapOnScrollListener(snapHelper,
            object : OnSnapPositionChangeListener {
                override fun onSnapPositionChange(position: Int) {
                    presenter.onSnapPositionChange(position)
                }
            }, SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL)
    }

    override fun getOnScrollListener(): SnapOnScrollListener {
        // The cast holds because addOnScrollListener only ever stores a SnapOnScrollListener.
        return scrollListener as SnapOnScrollListener
    }

    /**
     * Creates a specific [IncentivesCalendarItem] for today value.
     * We set specific properties to today item, like width to match parent and gravity to center.
     * @param subtitle the subtitle that is shown as the date
     * @param index the item's position
     * @param isDayActive true if the item should be enabled and clickable, false otherwise
     */
    override fun constructTodayCalendarItem(subtitle: String, index: Int, isDayActive: Boolean): IncentivesCalendarItem {
        val todayItem = IncentivesCalendarItem(context)
        // Weight 1 with MATCH_PARENT lets the today item fill the remaining row space, unlike the
        // fixed-size items.
        val params = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f)
        todayItem.setBackgroundResource(
            GraphicUtils.getStyledAttributeDrawableValue(context, R.attr.incentivesCalendarTodayItemBackground)
        )
        todayItem.gravity = Gravity.CENTER
        todayItem.isEnabled = isDayActive

        val calendarTextDay = todayItem.findViewById<TaxibeatTextView>(R.id.calendar_item_day)
        calendarTextDay.text = context.getString(R.string.statsTodayTabTitleKey).uppercase(Locale.getDefault())

        val calendarTextDate = todayItem.findViewById<TaxibeatTextView>(R.id.calendar_item_date)
        calendarTextDate.text = subtitle

        todayItem.layoutParams = params
        // Selection is applied in the presenter before the outside listener hears of the click.
        todayItem.setOnClickListener {
            presenter.selectItem(index)
            calendarClickListener.onCalendarItemClick(index)
        }
        // Set after setOnClickListener, because setting a click listener makes the view clickable
        // again; this order keeps inactive days unclickable.
        todayItem.isClickable = isDayActive

        return todayItem
    }

    /**
     * Creates a basic [IncentivesCalendarItem].
     * See [IncentivesCalendarIndicatorView.constructTodayCalendarItem]
     */
    override fun constructCalendarItem(title: String, subtitle: String, index: Int, isDayActive: Boolean): IncentivesCalendarItem {
        val item = IncentivesCalendarItem(context)
        // Width and height use the same dimension, so ordinary items are square.
        val width = context.resources.getDimensionPixelSize(R.dimen.incentives_calendar_item_size)
        val height = context.resources.getDimensionPixelSize(R.dimen.incentives_calendar_item_size)

        val lp = LinearLayout.LayoutParams(width, height)
        lp.leftMargin = resources.getDimension(R.dimen.incentives_calendar_item_margin_left).toInt()
        item.isEnabled = isDayActive
        item.setBackgroundResource(
            GraphicUtils.getStyledAttributeDrawableValue(context, R.attr.incentivesCalendarItemsBackground)
        )
        item.gravity = Gravity.CENTER

        val calendarTextDay = item.findViewById<TaxibeatTextView>(R.id.calendar_item_day)
        calendarTextDay.text = title

        val calendarTextDate = item.findViewById<TaxibeatTextView>(R.id.calendar_item_date)
        calendarTextDate.text = subtitle

        item.layoutParams = lp
        item.setOnClickListener {
            presenter.selectItem(index)
            calendarClickListener.onCalendarItemClick(index)
        }
        // Must follow setOnClickListener for the same reason as the today item, or inactive days
        // would still take clicks.
        item.isClickable = isDayActive

        return item
    }

    /**
     * Adds a [IncentivesCalendarItem] to this view
     */
    override fun addCalendarItem(calendarItem: IncentivesCalendarItem) {
        addView(calendarItem)
    }

    override fun removeViews() {
        removeAllViews()
    }

    fun setOnCalendarClickListener(listener: CalendarItemClickListener) {
        calendarClickListener = listener
    }

    /**
     * Updates the selected position and implements the UI change (bold the selected calendar item)
     */
    override fun selectItem(position: Int) {
        // Child positions equal the indices given to the items only if they were added in index
        // order after removeViews.
        for (i in 0 until childCount) {
            (getChildAt(i) as IncentivesCalendarItem).isSelected = i == position
            (getChildAt(i) as IncentivesCalendarItem).setBoldDayLabel(i == position)
        }
    }
}
