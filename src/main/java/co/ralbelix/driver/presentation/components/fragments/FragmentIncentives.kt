/*
 * Shows a driver's incentives as a horizontal list that pages one day at a time, with a calendar
 * indicator strip above it, and acts as the view for an IncentivesPresenter. In initialize, the
 * views are wired before the presenter starts. The presenter calls back through the
 * IncentivesScreen methods to switch the loading, error and calendar views, hand over the days to
 * show, and scroll to a day. Taps on a calendar day, an incentive, the banner or retry are all
 * forwarded to the presenter.
 */
package co.ralbelix.driver.presentation.components.fragments

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog
import co.ralbelix.common.presentation.components.custom.OnSingleClickListener
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.incentives.DailyIncentives
import co.ralbelix.driver.domain.models.incentives.Incentive
import co.ralbelix.driver.presentation.components.custom.views.incentives.recyclerview.IncentivesCalendarAdapter
import co.ralbelix.driver.presentation.components.custom.views.incentives.views.CalendarItemClickListener
import co.ralbelix.driver.presentation.components.custom.views.incentives.views.IncentivesCalendarIndicatorView
import co.ralbelix.driver.presentation.presenters.incentives.IncentivesPresenter
import co.ralbelix.driver.presentation.screens.incentives.IncentivesScreen
import com.facebook.shimmer.ShimmerFrameLayout

class FragmentIncentives : BaseFragment(), IncentivesScreen {
    private val calendarIndicator by bind<IncentivesCalendarIndicatorView>(R.id.incentivesCalendarIndicator)
    private val recyclerView by bind<RecyclerView>(R.id.incentivesCalendarRecyclerView)
    private val timelineSkeleton by bind<ShimmerFrameLayout>(R.id.skeleton_timeline)
    private val errorView by bind<View>(R.id.serverErrorContainer)
    private val calendarSeparator by bind<View>(R.id.indicatorSeparator)
    private val retryButton by bind<TaxibeatTextView>(R.id.serverErrorRetry)
    private lateinit var viewManager: LinearLayoutManager
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    /**
     * Built on first use, by a listener or by initPresenter. It holds this fragment as its screen,
     * and onDestroy destroys it.
     */
    private val presenter : IncentivesPresenter by lazy {
        IncentivesPresenter(this)
    }
    private lateinit var snapHelper : SnapHelper
    override fun contentView(): Int = R.layout.fragment_incentives

    override fun initialize() {
        initViews()
        initPresenter()
    }

    private fun initViews() {
        initializeLayoutManagerOnRecyclerView()
        // Must run before initializeCalendarIndicator, which reads the lateinit snapHelper and
        // would throw if it were still unassigned.
        initializeSnapHelperOnRecyclerView()
        initializeCalendarIndicator()
        initializeSnapPositionChangeListener()
        retryButton.setOnClickListener {
            presenter.onRetryClicked()
        }
    }

    private fun initPresenter() {
        presenter.initialize()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.destroy()
    }

    override fun handleBackPressed(): Boolean {
        return false
    }

    private fun initializeLayoutManagerOnRecyclerView() {
        // Kept as a field because scrollIncentivesToPosition scrolls through it. The list is
        // horizontal and not reversed.
        viewManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        viewManager.isSmoothScrollbarEnabled = true
        recyclerView.layoutManager = viewManager
    }

    private fun initializeSnapHelperOnRecyclerView() {
        // PagerSnapHelper makes each fling settle on a single item, so the days behave like pages.
        snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)
    }

    private fun initializeSnapPositionChangeListener() {
        // The indicator's own listener watches the list's scrolling so that it can follow which
        // day the list has settled on.
        recyclerView.addOnScrollListener(calendarIndicator.getOnScrollListener())
    }

    private fun initializeCalendarIndicator() {
        calendarIndicator.addOnScrollListener(snapHelper)
        calendarIndicator.setOnCalendarClickListener(object : CalendarItemClickListener {
            override fun onCalendarItemClick(position: Int) {
                presenter.onCalendarItemClicked(position)
            }
        })
    }

    /**
     * Jumps to the item without animating. The position indexes the adapter's filtered list.
     */
    override fun scrollIncentivesToPosition(position: Int) {
        viewManager.scrollToPosition(position)
    }

    override fun hideCalendar() {
        calendarIndicator.visibility = View.GONE
        calendarSeparator.visibility = View.GONE
    }

    override fun showCalendar() {
        calendarIndicator.visibility = View.VISIBLE
        calendarSeparator.visibility = View.VISIBLE
    }

    override fun showNoInternetError() {
    }

    override fun showSimpleError(error: Error?) {
    }

    /**
     * The indicator gets the full dailyIncentives list, while the pager gets filteredIncentives,
     * so the two lists can differ in length. Each call builds a new adapter that replaces the
     * previous one.
     */
    override fun setIncentivesAdapterData(dailyIncentives: ArrayList<DailyIncentives>, filteredIncentives: List<DailyIncentives>, incentivesPresenter: IncentivesPresenter) {
        calendarIndicator.setIncentives(dailyIncentives)
        viewAdapter = IncentivesCalendarAdapter(
            filteredIncentives,
            ::onIncentiveClicked,
            bannerClickListener
        )
        recyclerView.adapter = viewAdapter
    }

    private fun onIncentiveClicked(incentive: Incentive) {
        presenter.onIncentiveClicked(incentive)
    }

    /**
     * Property initializers run when the fragment is constructed, so this listener exists before
     * any adapter is built.
     */
    private val bannerClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View?) {
            presenter.bannerClicked()
        }
    }

    override fun showInformationModal() {
        TaxibeatDialog.Builder(activity).setCanCancel(true)
            .setTitle(getString(R.string.bannerModalKey)).build().show();
    }

    companion object {
        @JvmStatic
        fun newInstance(): FragmentIncentives = FragmentIncentives()
    }

    /**
     * Returns null when the fragment is not attached to an activity.
     */
    override fun getAppContext(): Context? = activity?.applicationContext

    override fun getScreenContext(): Context? = activity

    override fun showLoading() {
        // Hides a visible error so that a retry shows only the skeleton.
        errorView.visibility = View.GONE
        timelineSkeleton.visibility = View.VISIBLE
    }

    /**
     * Also hides the error view, so the presenter must call showErrorViews after this for the
     * error to stay visible.
     */
    override fun hideLoading() {
        timelineSkeleton.stopShimmer()
        timelineSkeleton.visibility = View.GONE
        errorView.visibility = View.GONE
    }

    override fun showErrorViews() {
        errorView.visibility = View.VISIBLE
    }
}
