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
import co.ralbelix.driver.domain.models.driver_earnings.rates.AcceptanceRates
import co.ralbelix.driver.domain.models.driver_earnings.rates.RateSummary
import co.ralbelix.driver.presentation.components.adapters.AcceptanceRatePagerAdapter
import co.ralbelix.driver.presentation.presenters.AcceptanceRatePresenter
import co.ralbelix.driver.presentation.screens.AcceptanceRateScreen

class ActAcceptanceRate : TBActivity(), AcceptanceRateScreen {

    private val toolbar: CustomToolbar by bind(R.id.toolbar)
    private val tabs: TaxibeatTabLayout by bind(R.id.acceptanceRate_tabsLayout)
    private val pager: TaxibeatViewPager by bind(R.id.acceptanceRate_pagerLayout)

    private val presenter: AcceptanceRatePresenter by lazy { AcceptanceRatePresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_acceptance_rate)
        toolbar.setLeftActionClickListener { finish() }

        presenter.rates = intent.extras?.getSerializable(DATA_ARGUMENT) as AcceptanceRates? ?: AcceptanceRates()
        presenter.defaultTab = intent.extras?.getInt(DEFAULT_TAB_ARGUMENT, 0) ?: 0
        presenter.initialize()
    }

    override fun showTabs(acceptanceRateToday: RateSummary, acceptanceRateLast6Days: RateSummary, currentTabIndex: Int) {
        val adapter = AcceptanceRatePagerAdapter(this)
        adapter.today = acceptanceRateToday
        adapter.thisWeek = acceptanceRateLast6Days

        pager.adapter = adapter
        tabs.setContentDescriptionsForPositions(arrayOf("myAcceptanceTodayTab", "myAcceptanceThisWeekTab"))
        tabs.setupWithViewPager(pager)
        tabs.select(currentTabIndex)
    }

    override fun getCurrentPresenter(): Presenter = presenter

    override fun getAppContext(): Context? = applicationContext

    override fun getScreenContext(): Context? = this

    override fun hideLoading() {}

    override fun showLoading() {}

    override fun showNoInternetError() {}

    override fun showSimpleError(error: Error?) {}

    companion object {
        const val DATA_ARGUMENT = "AcceptanceRateData"
        const val DEFAULT_TAB_ARGUMENT = "AcceptanceDefaultTab"

        @JvmStatic
        @JvmOverloads
        fun getCallingIntent(context: Context, acceptanceRates: AcceptanceRates, defaultTab: Int = 0): Intent =
            Intent(context, ActAcceptanceRate::class.java)
                .putExtra(DATA_ARGUMENT, acceptanceRates)
                .putExtra(DEFAULT_TAB_ARGUMENT, defaultTab)
    }
}
