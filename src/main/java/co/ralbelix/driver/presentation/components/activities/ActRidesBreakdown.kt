/*
 * Shows rides grouped by week, taken from an array passed in the launch intent. onCreate sets up
 * the RecyclerView with a custom item animator and adapter, then gives the array to the presenter
 * and initializes it. showBreakdown binds the whole breakdown and routes the adapter's callbacks
 * to the presenter. Week contents are asked for through onWeekContentsRequests and placed with
 * showWeek. No state is saved, so recreation reads the intent again.
 */
package co.ralbelix.driver.presentation.components.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.CustomToolbar
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdown
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdownWeek
import co.ralbelix.driver.presentation.components.adapters.RidesBreakdownAdapter
import co.ralbelix.driver.presentation.components.custom.ridesbreakdown.RidesBreakdownItemAnimator
import co.ralbelix.driver.presentation.presenters.RidesBreakdownPresenter
import co.ralbelix.driver.presentation.screens.RidesBreakdownScreen

import java.io.Serializable

class ActRidesBreakdown : TBActivity(), RidesBreakdownScreen {
    private val toolbar by bind<CustomToolbar>(R.id.toolbar)
    private val breakdown by bind<RecyclerView>(R.id.ridesBreakdown_breakdownRecycler)
    /**
     * Created lazily, with this activity as its screen.
     */
    private val presenter by lazy { RidesBreakdownPresenter(this) }

    companion object {
        const val MY_RIDES_ARGUMENT = "RidesBreakdownMyRides"

        @JvmStatic
        fun getCallingIntent(context: Context, myRides: Array<RidesBreakdownWeek>): Intent =
            Intent(context, ActRidesBreakdown::class.java)
                .apply { putExtra(MY_RIDES_ARGUMENT, myRides as Serializable) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        // Views go first so the adapter exists before the presenter can call showBreakdown or
        // showWeek.
        initPresenter()
    }

    private fun initViews() {
        setContentView(R.layout.act_rides_breakdown)
        toolbar.setLeftActionClickListener { finish() }
        with(breakdown) {
            // False lets the list re-measure itself when its contents change, for example when a
            // week's rides are filled in.
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(context)
            itemAnimator = RidesBreakdownItemAnimator()
            adapter = RidesBreakdownAdapter()
        }
    }

    private fun initPresenter() {
        // The safe cast turns a missing or mismatched extra into an empty array. myRides must be
        // set before initialize runs.
        presenter.myRides = intent.extras?.getSerializable(MY_RIDES_ARGUMENT) as? Array<RidesBreakdownWeek> ?: emptyArray()
        presenter.initialize()
    }

    override fun showBreakdown(ridesBreakdown: RidesBreakdown) {
        with(breakdown.adapter as RidesBreakdownAdapter) {
            // The callbacks are set again on each call, before the data is assigned and update is
            // run.
            onWeekContentsRequests = { weekIndex, listIndex -> presenter.onWeekBreakdownRequested(weekIndex, listIndex) }
            onRideClicked = { presenter.onRideClicked(it) }
            this.ridesBreakdown = ridesBreakdown
            update()
        }
    }

    /**
     * weekData may be null and is passed to the adapter unchanged.
     */
    override fun showWeek(weekIndex: Int, listIndex: Int, weekData: RidesBreakdownWeek?) {
        (breakdown.adapter as RidesBreakdownAdapter).updateWeek(weekIndex, listIndex, weekData)
    }

    /**
     * These screen callbacks are empty, so loading and errors show nothing.
     */
    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showNoInternetError() {}

    override fun showSimpleError(error: Error?) {}

    override fun getCurrentPresenter(): Presenter = presenter

    override fun getAppContext(): Context = applicationContext

    override fun getScreenContext(): Context = this

}
