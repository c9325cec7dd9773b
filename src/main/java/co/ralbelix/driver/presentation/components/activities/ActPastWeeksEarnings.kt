/*
 * Shows a list of past weeks' earnings and opens an earnings breakdown dialog when a row is
 * tapped. onCreate builds the views first, so the adapter exists, and then hands the list to the
 * presenter. The list comes from the launch intent, or from saved state on recreation. setListData
 * and showBreakdown are the screen's entry points for rendering. The list shown in the adapter is
 * written back into saved state so that recreation restores the same rows. The loading and error
 * callbacks do nothing.
 */
package co.ralbelix.driver.presentation.components.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.CustomToolbar
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsBreakdown
import co.ralbelix.driver.domain.models.driver_earnings.past_weeks.PastWeekEarnings
import co.ralbelix.driver.presentation.components.adapters.PastWeeksEarningsAdapter
import co.ralbelix.driver.presentation.components.fragments.FragmentEarnings
import co.ralbelix.driver.presentation.components.fragments.FragmentEarningsBreakdown
import co.ralbelix.driver.presentation.presenters.PastWeeksEarningsPresenter
import co.ralbelix.driver.presentation.screens.PastWeeksEarningsScreen

import java.io.Serializable

class ActPastWeeksEarnings : TBActivity(), PastWeeksEarningsScreen {
    private val recyclerView by bind<RecyclerView>(R.id.recyclerView)
    private val toolbar by bind<CustomToolbar>(R.id.toolbar)
    /**
     * Created lazily on first use, with this activity as its screen.
     */
    private val presenter by lazy { PastWeeksEarningsPresenter(this) }

    companion object {
        const val EARNINGS_DATA = "EarningsData"

        @JvmStatic
        fun getCallingIntent(context: Context, data: ArrayList<PastWeekEarnings>? = null): Intent =
            Intent(context, ActPastWeeksEarnings::class.java)
                .apply { putExtra(EARNINGS_DATA, data as Serializable?) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        // This must follow initViews, because setListData casts the RecyclerView's adapter, which
        // only exists after initRecyclerView.
        initPresenter(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The cast relies on initRecyclerView having installed this adapter. The list saved here
        // is what getSerializableExtra reads back after recreation.
        val adapter = recyclerView.adapter as PastWeeksEarningsAdapter
        outState.putSerializable(EARNINGS_DATA, adapter.getData())
    }

    private fun initViews() {
        setContentView(R.layout.act_past_weeks_earnings)
        initToolbar()
        initRecyclerView()
    }

    private fun initPresenter(savedInstanceState: Bundle?) {
        // The cast is unchecked; a null extra, which getCallingIntent allows by default, is passed
        // on as an empty list.
        presenter.initialize(getSerializableExtra(savedInstanceState) as ArrayList<PastWeekEarnings>? ?: ArrayList())
    }

    // Saved state, when present, is used instead of the launch intent's data
    private fun getSerializableExtra(savedInstanceState: Bundle?) =
        if (savedInstanceState == null) intent.getSerializableExtra(EARNINGS_DATA)
        else savedInstanceState.getSerializable(EARNINGS_DATA)

    private fun initToolbar() {
        toolbar.setLeftActionClickListener { finish() }
    }

    private fun initRecyclerView() {
        with(recyclerView) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // Each tap passes the tapped item to the presenter.
            adapter = PastWeeksEarningsAdapter { presenter.onItemClicked(it) }
        }
    }

    override fun setListData(pastWeeks: ArrayList<PastWeekEarnings>) {
        val adapter = recyclerView.adapter as PastWeeksEarningsAdapter
        adapter.setData(pastWeeks)
    }

    override fun showBreakdown(breakdown: EarningsBreakdown) {
        // The dialog always opens in THIS_WEEK mode, whichever past week was tapped.
        FragmentEarningsBreakdown.asFragmentDialog(this, FragmentEarnings.Mode.THIS_WEEK, breakdown).show()
    }

    override fun getAppContext(): Context? = applicationContext

    override fun getScreenContext(): Context? = this

    override fun getCurrentPresenter(): PastWeeksEarningsPresenter = presenter

    /**
     * These screen callbacks are empty, so loading and errors show nothing here.
     */
    override fun showLoading() {}
    override fun hideLoading() {}
    override fun showNoInternetError() {}
    override fun showSimpleError(error: Error?) {}
}
