/*
 * Shows a driver's cancellation rates for today and for this week as two swipeable tabs. A caller
 * builds the launch Intent with getCallingIntent, which packs the rates and the starting tab index
 * as extras. On create, the activity inflates its layout, reads those extras back into the
 * presenter and initializes it. The presenter then answers through showTabs, which builds the
 * pager adapter and links the tab strip to it.
 */
package co.ralbelix.driver.presentation.components.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.CustomToolbar
import co.ralbelix.common.presentation.components.custom.TaxibeatTabLayout
import co.ralbelix.common.presentation.components.custom.TaxibeatViewPager
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.rates.CancellationRates
import co.ralbelix.driver.domain.models.driver_earnings.rates.RateSummary
import co.ralbelix.driver.presentation.components.adapters.CancellationRatePagerAdapter
import co.ralbelix.driver.presentation.presenters.CancellationRatePresenter
import co.ralbelix.driver.presentation.screens.CancellationRateScreen

class ActCancellationRate : TBActivity(), CancellationRateScreen {

    /* ATTRIBUTES */

    private val toolbar: CustomToolbar by bind(R.id.toolbar)
    private val tabs: TaxibeatTabLayout by bind(R.id.cancellationRate_tabsLayout)
    private val pager: TaxibeatViewPager by bind(R.id.cancellationRate_pagerLayout)

    private val presenter: CancellationRatePresenter by lazy { CancellationRatePresenter(this) }

    /* LIFECYCLE */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before the presenter starts, because showTabs uses the bound
        // pager and tabs views.
        initViews()
        initPresenter()
    }

    /* METHODS */

    private fun initViews() {
        setContentView(R.layout.act_cancellation_rate)

        toolbar.setLeftActionClickListener { finish() }
    }

    private fun initPresenter() {
        // If there are no extras, or no rates entry in them, the cast yields null and an empty
        // CancellationRates is used.
        val rates = intent.extras?.getSerializable(DATA_ARGUMENT) as CancellationRates?
        presenter.rates = rates ?: CancellationRates()
        // Falls back to tab 0 both when the extras bundle is missing and when the key is absent.
        presenter.defaultTab = intent.extras?.getInt(DEFAULT_TAB_ARGUMENT, 0) ?: 0
        presenter.initialize()
    }

    /* CALLBACKS */

    override fun showTabs(today: RateSummary, thisWeek: RateSummary, defaultTab: Int) {
        val adapter = CancellationRatePagerAdapter(this)
        adapter.today = today
        adapter.thisWeek = thisWeek

        pager.adapter = adapter
        // Descriptions are matched by position: index 0 is the today tab and index 1 is the
        // this-week tab.
        tabs.setContentDescriptionsForPositions(arrayOf("myCancellationsTodayTab", "myCancellationsThisWeekTab"))
        tabs.setupWithViewPager(pager)
        // Selection must come after setupWithViewPager, because that call creates the tabs from
        // the pager's pages.
        tabs.select(defaultTab)
    }

    /* INHERITED METHODS */

    override fun getCurrentPresenter(): Presenter = presenter

    override fun getAppContext(): Context? = applicationContext

    override fun getScreenContext(): Context? = this

    /**
     * The loading and error callbacks are left empty on this screen.
     */
    override fun hideLoading() {}

    override fun showLoading() {}

    override fun showNoInternetError() {}

    override fun showSimpleError(error: Error?) {}

    /* COMPANION */

    companion object {
        /**
         * The same keys are used to write the extras in getCallingIntent and to read them in
         * initPresenter, so both sides must keep them identical.
         */
        const val DATA_ARGUMENT = "AcceptanceRateData"
        const val DEFAULT_TAB_ARGUMENT = "AcceptanceDefaultTab"

        @JvmStatic
        @JvmOverloads
        fun getCallingIntent(context: Context, cancellationRates: CancellationRates, defaultTab: Int = 0): Intent {
            val callingIntent = Intent(context, ActCancellationRate::class.java)
            callingIntent.putExtra(DATA_ARGUMENT, cancellationRates)
            callingIntent.putExtra(DEFAULT_TAB_ARGUMENT, defaultTab)
            return callingIntent
        }
    }
}
