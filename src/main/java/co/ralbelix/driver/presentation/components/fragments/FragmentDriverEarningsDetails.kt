/*
 * Shows a driver's daily or weekly earnings details: a bar chart with tooltips plus balance,
 * rides, acceptance and cancellation rows. The fragment reads its mode and summary from the
 * arguments written by newInstance and hands them to a DriverEarningsDetailsPresenter. It then
 * serves as that presenter's screen: click listeners forward taps to the presenter, and the
 * presenter calls back the show and hide methods to fill the views. Mode must be resolved in
 * initViews before initPresenter reads it, and the loading and error callbacks do nothing here.
 */
package co.ralbelix.driver.presentation.components.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.InApp.BeatFragmentDialog
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.DailyEarningsSummary
import co.ralbelix.driver.domain.models.driver_earnings.EarningsSummary
import co.ralbelix.driver.domain.models.driver_earnings.WeeklyEarningsSummary
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsBreakdown
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsChart
import co.ralbelix.driver.presentation.components.custom.Charts.VerticalBarsAndTooltipChart
import co.ralbelix.driver.presentation.presenters.DriverEarningsDetailsPresenter
import co.ralbelix.driver.presentation.screens.DriverEarningsDetailsScreen

class FragmentDriverEarningsDetails : BaseFragment(), DriverEarningsDetailsScreen {

    /**
     * Set only in initViews, from the arguments or else DAILY; reading it before initialize runs
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mode : Mode;

    private val chart: VerticalBarsAndTooltipChart by bind(R.id.statsDetails_chartView)
    private val pastContainer: ConstraintLayout by bind(R.id.statsDetails_pastContainerLayout)

    private val balanceContainer: ConstraintLayout by bind(R.id.statsDetails_balanceContainerLayout)
    private val balanceLabel: TaxibeatTextView by bind(R.id.statsDetails_balanceLabelText)
    private val balance: TaxibeatTextView by bind(R.id.statsDetails_balanceText)

    private val ridesContainer: ConstraintLayout by bind(R.id.statsDetails_ridesContainerLayout)
    private val rides: TaxibeatTextView by bind(R.id.statsDetails_ridesText)

    private val acceptanceContainer: ConstraintLayout by bind(R.id.statsDetails_acceptanceContainerLayout)
    private val acceptanceAlertIcon: TaxibeatTextView by bind(R.id.statsDetails_acceptanceAlertIconText)
    private val acceptance: TaxibeatTextView by bind(R.id.statsDetails_acceptanceText)

    private val cancellationContainer: ConstraintLayout by bind(R.id.statsDetails_cancellationContainerLayout)
    private val cancellationAlertIcon: TaxibeatTextView by bind(R.id.statsDetails_cancellationAlertIconText)
    private val cancellation: TaxibeatTextView by bind(R.id.statsDetails_cancellationText)

    /**
     * Created on first access, which in practice is initPresenter, since the click lambdas only
     * touch it when a tap happens; it receives this fragment as its screen.
     */
    private val presenter: DriverEarningsDetailsPresenter by lazy { DriverEarningsDetailsPresenter(this) }

    /**
     * The order matters because initPresenter reads mode, which initViews assigns.
     */
    override fun initialize() {
        initViews()
        initPresenter()
    }

    private fun initViews() {
        // The cast throws ClassCastException if something other than a Mode was stored under
        // MODE_ARGUMENT.
        arguments?.getSerializable(MODE_ARGUMENT)?.let { mode = it as Mode }
        // Falls back to the daily view when no mode was passed in the arguments
        if (!this::mode.isInitialized) mode = Mode.DAILY

        chart.apply { this.tooltipContentDescription = mode.chartTooltipContentDescription }
        chart.apply {
            // Of the five tooltip callback parameters, only the selected flag and the bar data
            // reach the presenter.
            onTooltipPrimaryBarClicked = { selected, _, _, _, data -> presenter.onPrimaryBarClicked(selected, data) }
            onTooltipClicked = { _, _, data -> presenter.onTooltipClicked(data) }
        }

        pastContainer.setOnClickListener { presenter.onPastWeeksClicked() }

        balanceContainer.setOnClickListener { presenter.onBalanceClicked() }
        ridesContainer.setOnClickListener { presenter.onRidesClicked() }
        acceptanceContainer.setOnClickListener { presenter.onAcceptanceRateClicked() }
        cancellationContainer.setOnClickListener { presenter.onCancellationRateClicked() }
    }

    private fun initPresenter() {
        var summary: EarningsSummary? = null

        // The summary type follows the mode, so a mismatch fails the cast; for example, WEEKLY
        // with a DailyEarningsSummary under DATA_ARGUMENT throws ClassCastException. If no data
        // was passed, a default-constructed summary of the matching type is used instead.
        if (mode == Mode.DAILY) {
            val summaryArgument = arguments?.getSerializable(DATA_ARGUMENT) as DailyEarningsSummary?
            summary = summaryArgument ?: DailyEarningsSummary()
        } else {
            val summaryArgument = arguments?.getSerializable(DATA_ARGUMENT) as WeeklyEarningsSummary?
            summary = summaryArgument ?: WeeklyEarningsSummary()
        }

        // Mode and data are assigned before initialize so the presenter can render from them
        // straight away.
        presenter.mode = mode
        presenter.data = summary
        presenter.initialize()
    }

    override fun showChart(chart: EarningsChart) {
        this.chart.earningsChartData = chart
    }

    override fun showTooltipOver(index: Int) {
        chart.showTooltipOverPrimary(index)
    }

    override fun showTooltipOverFocused() {
        chart.showTooltipOverFocusedPrimary()
    }

    override fun showPastWeeks() {
        pastContainer.visibility = View.VISIBLE
    }

    override fun hidePastWeeks() {
        pastContainer.visibility = View.GONE
    }

    /**
     * The selected state of the balance text is true for a positive balance and false for a
     * negative one, so any state-based styling on that view can tell the two apart.
     */
    override fun showPositiveBalance(balance: String) {
        balanceLabel.setText(R.string.statsTodayBeatOwesYouKey)
        this.balance.visibility = View.VISIBLE
        this.balance.isSelected = true
        this.balance.text = balance
    }

    override fun showNegativeBalance(balance: String) {
        balanceLabel.setText(R.string.statsTodayYouOweBeatKey)
        this.balance.visibility = View.VISIBLE
        this.balance.isSelected = false
        this.balance.text = balance
    }

    /**
     * A zero balance shows only the label and hides the amount; the positive and negative paths
     * make it visible again.
     */
    override fun showZeroBalance() {
        balanceLabel.setText(R.string.statsSeeYourBalanceKey)
        balance.visibility = View.GONE
    }

    override fun showRides(rides: Int) {
        // The count is shown as plain digits, with no formatting or pluralisation.
        this.rides.text = "${rides}"
    }

    /**
     * The fraction is printed as given with a percent sign, so 85 becomes "85%"; only the alert
     * icon's visibility separates the positive and negative variants.
     */
    override fun showPositiveAcceptance(fraction: Int) {
        acceptanceAlertIcon.visibility = View.GONE
        acceptance.text = "${fraction}%"
    }

    override fun showNegativeAcceptance(fraction: Int) {
        acceptanceAlertIcon.visibility = View.VISIBLE
        acceptance.text = "${fraction}%"
    }

    /**
     * Mirrors the acceptance pair: the alert icon is hidden here and shown in
     * showNegativeCancellation.
     */
    override fun showPositiveCancellation(fraction: Int) {
        cancellationAlertIcon.visibility = View.GONE
        cancellation.text = "${fraction}%"
    }

    override fun showNegativeCancellation(fraction: Int) {
        cancellationAlertIcon.visibility = View.VISIBLE
        cancellation.text = "${fraction}%"
    }

    /**
     * This takes FragmentEarnings.Mode rather than this fragment's Mode. When the fragment has no
     * activity, getScreenContext returns null and no dialog is shown.
     */
    override fun showEarningsBreakdownDialog(mode: FragmentEarnings.Mode, data: EarningsBreakdown) {
        getScreenContext()?.let {
            BeatFragmentDialog.Builder(FragmentEarningsBreakdown::class)
                .withAutoDismiss(true)
                .withDismissOnBackgroundClick(true)
                .withCloseContentDescription("earningsModalCloseBtn")
                .withFragmentArguments(Bundle().apply {
                    this.putSerializable(FragmentEarningsBreakdown.MODE_ARGUMENT, mode)
                    this.putSerializable(FragmentEarningsBreakdown.DATA_ARGUMENT, data)
                })
                .build(it)
                .show()
        }
    }

    override fun contentView(): Int {
        return R.layout.fragment_stats_details
    }

    /**
     * Returns false, so this fragment never consumes the back press itself.
     */
    override fun handleBackPressed(): Boolean {
        return false
    }

    override fun getAppContext(): Context? {
        return activity?.applicationContext
    }

    override fun getScreenContext(): Context? {
        return activity
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showSimpleError(error: Error?) {}

    override fun showNoInternetError() {}

    /**
     * Each mode carries a title string resource and the content description that initViews assigns
     * to the chart tooltip.
     */
    enum class Mode(@StringRes val title: Int, val chartTooltipContentDescription: String) {
        DAILY(R.string.statsTodayTabTitleKey, "earningsBubbleDaily"),
        WEEKLY(R.string.statsThisWeekTabTitleKey, "earningsBubbleWeekly")
    }

    companion object {
        const val MODE_ARGUMENT = "StatsDetailsMode"
        const val DATA_ARGUMENT = "StatsDetailsData"

        /**
         * Both enum constants and the summary are stored as Serializable values. A null summary
         * leaves DATA_ARGUMENT unset, so initPresenter falls back to an empty summary of the
         * mode's type.
         */
        @JvmStatic
        fun newInstance(mode: Mode = Mode.DAILY, summary: EarningsSummary? = null): FragmentDriverEarningsDetails {
            val fragment = FragmentDriverEarningsDetails()
            val args = Bundle()

            args.putSerializable(MODE_ARGUMENT, mode)
            summary?.let { args.putSerializable(DATA_ARGUMENT, it) }

            fragment.arguments = args
            return fragment
        }
    }
}
