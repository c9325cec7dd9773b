/*
 * Hosts the driver's earnings in a two-tab pager and switches between a skeleton, a data container
 * and a server error container as the presenter reports progress. Both initialize and restore bind
 * the retry button and initialize the lazily created presenter, which calls back into showTabs,
 * the loading methods, showData and showError. showTabs hands both summaries to a new pager
 * adapter, reports each page selection to the presenter as a mode, and links the tab strip to the
 * pager. onDestroy releases the presenter before the base class tears down.
 */
package co.ralbelix.driver.presentation.components.fragments

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.TaxibeatTabLayout
import co.ralbelix.common.presentation.components.custom.TaxibeatViewPager
import co.ralbelix.common.presentation.utils.ContextUtils
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.DailyEarningsSummary
import co.ralbelix.driver.domain.models.driver_earnings.WeeklyEarningsSummary
import co.ralbelix.driver.presentation.components.adapters.StatsDetailsPagerAdapter
import co.ralbelix.driver.presentation.presenters.DriverEarningsPresenter
import co.ralbelix.driver.presentation.screens.DriverEarningsScreen

/**
 * Driver Earnings screen that contains the driver's earnings details, split into a "Today"
 * and a "This week" tab, with loading and server error states.
 */
public class FragmentDriverEarnings : BaseFragment(), DriverEarningsScreen {
    /**
     * The view pager of the fragment, which contains the different tabs of driver earnings data.
     */
    private val pager: TaxibeatViewPager by ContextUtils.bind(this, R.id.stats_pagerLayout)
    private val tabs: TaxibeatTabLayout by ContextUtils.bind(this, R.id.stats_tabsLayout)
    private val dataContainer: View by ContextUtils.bind(this, R.id.dataContainer)
    private val skeletonContainer: View by ContextUtils.bind(this, R.id.skeletonContainer)
    private val serverErrorContainer: View by ContextUtils.bind(this, R.id.serverErrorContainer)
    private val serverErrorRetry: View by ContextUtils.bind(this, R.id.serverErrorRetry)
    /**
     * The presenter that loads driver earnings and handles the selection of the tabs.
     */
    private val presenter: DriverEarningsPresenter by lazy {
        DriverEarningsPresenter(this)
    }

    override fun contentView(): Int {
        return R.layout.fragment_stats
    }

    override fun initialize() {
        initViews()
        initPresenter()
    }

    private fun initViews() {
        // Each retry tap is forwarded to the presenter, which decides how to reload.
        serverErrorRetry.setOnClickListener { presenter.retryClicked() }
    }

    override fun restore(savedInstanceState: Bundle) {
        // Restoring repeats the full setup, and setOnClickListener replaces any earlier listener,
        // so the retry button keeps a single one.
        initViews()
        initPresenter()
    }

    private fun initPresenter() {
        presenter.initialize()
    }

    override fun onDestroy() {
        // The presenter is destroyed before super.onDestroy runs.
        presenter.destroy()
        super.onDestroy()
    }

    override fun showTabs(todaySummary: DailyEarningsSummary, thisWeekSummary: WeeklyEarningsSummary) {
        // A new adapter is built on each call and carries both summaries for the two pages.
        val adapter = StatsDetailsPagerAdapter(this)

        with(adapter) {
            this.todaySummary = todaySummary
            this.thisWeekSummary = thisWeekSummary
        }

        pager.let {
            it.adapter = adapter
            it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // Required implementation
                }

                override fun onPageSelected(position: Int) {
                    // The page position indexes Mode.values(), so the pages must follow the enum's
                    // declaration order; position 1 maps to the second constant.
                    presenter.onEarningsTabSelected(FragmentDriverEarningsDetails.Mode.values()[position])
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // Required implementation
                }
            })
        }
        tabs.let {
            // Descriptions are assigned by tab position, so this array's order must match the page
            // order.
            it.setContentDescriptionsForPositions(arrayOf("myEarningsTodayTab", "myEarningsThisWeekTab"))
            it.setupWithViewPager(pager)
            // Selects the first tab once the strip is linked to the pager.
            it.select(0)
        }
    }


    override fun getAppContext(): Context? {
        return activity?.applicationContext
    }

    override fun getScreenContext(): Context? {
        return activity
    }

    override fun showSimpleError(error: Error?) {
        // Required implementation
    }

    override fun showNoInternetError() {
        // Required implementation
    }

    override fun handleBackPressed(): Boolean {
        return false
    }

    override fun showLoading() {
        skeletonContainer.visibility = View.VISIBLE
        dataContainer.visibility = View.GONE
        serverErrorContainer.visibility = View.GONE
    }

    /**
     * Only hides the skeleton; the data container becomes visible only through showData.
     */
    override fun hideLoading() {
        skeletonContainer.visibility = View.GONE
    }

    override fun showData() {
        // Does not hide the error container and relies on showLoading having hidden it earlier.
        dataContainer.visibility = View.VISIBLE
    }

    override fun showError() {
        // Hides both other containers so that only the error and its retry button stay visible.
        serverErrorContainer.visibility = View.VISIBLE
        dataContainer.visibility = View.GONE
        skeletonContainer.visibility = View.GONE
    }

    companion object {

        /**
         * JvmStatic lets Java callers use newInstance without going through Companion.
         */
        @JvmStatic
        fun newInstance(): FragmentDriverEarnings {
            return FragmentDriverEarnings()
        }
    }
}
