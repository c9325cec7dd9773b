/*
 * Shows one period's earnings summary, either today or this week, and sends taps on its amounts to
 * an EarningsPresenter, which calls the screen methods below to fill the views. The Mode argument
 * chooses the string resources for the labels and for the breakdown dialog, and the data argument
 * supplies the EarningsOverview given to the presenter. In initialize, fragmentData is set first,
 * then initViews reads the mode and adds the listeners, and initPresenter runs last so the
 * presenter gets a mode that is already set. onSaveInstanceState stores fragmentData, and restore
 * reads it back and initializes the presenter again.
 */
package co.ralbelix.driver.presentation.components.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.EarningsSummary
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsBreakdown
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsOverview
import co.ralbelix.driver.presentation.components.custom.views.pager.BeatViewPagerItem
import co.ralbelix.driver.presentation.presenters.EarningsPresenter
import co.ralbelix.driver.presentation.screens.EarningsScreen

import java.util.Locale

class FragmentEarnings : BaseFragment(), EarningsScreen {

    //region Static objects

    enum class Mode(
        @StringRes val periodLabel: Int?,
        @StringRes val title: Int,
        @StringRes val earnings: Int,
        @StringRes val breakdownPositive: Int,
        @StringRes val breakdownNegative: Int,
        @StringRes val rides: Int
    ) {

        /**
         * TODAY has no period label (null), while THIS_WEEK names one; every other string is given
         * per mode.
         */
        TODAY(
            null,
            R.string.statsTodayTabTitleKey,
            R.string.statsTodayEarningsTodayKey,
            R.string.statsTodayEarningsBreakdownPositiveKey,
            R.string.statsTodayEarningsBreakdownNegativeKey,
            R.string.statsTodayRidesCompletedTodayKey
        ),

        THIS_WEEK(
            R.string.statsBalanceWeekKey,
            R.string.statsThisWeekTabTitleKey,
            R.string.statsThisWeekEarningsTodayKey,
            R.string.statsThisWeekEarningsBreakdownPositiveKey,
            R.string.statsThisWeekEarningsBreakdownNegativeKey,
            R.string.statsTodayRidesCompletedThisWeekKey
        );

        companion object {

            /**
             * Only DAILY maps to TODAY; every other details mode falls through to THIS_WEEK.
             */
            fun fromStatsDetails(mode: FragmentDriverEarningsDetails.Mode): Mode {
                return when (mode) {
                    FragmentDriverEarningsDetails.Mode.DAILY -> TODAY
                    else -> THIS_WEEK
                }
            }

        }

    }

    companion object {

        const val MODE_ARGUMENT = "EarningsMode"
        const val DATA_ARGUMENT = "EarningsData"

        /**
         * Only the mode is stored, so initialize finds no data argument and uses an empty
         * EarningsOverview.
         */
        fun newInstance(mode: Mode): FragmentEarnings {
            val instance = FragmentEarnings()

            val arguments = Bundle()
            arguments.putSerializable(MODE_ARGUMENT, mode)
            instance.arguments = arguments

            return instance
        }

        /**
         * Returns a pager item that names this fragment class and carries its arguments bundle,
         * rather than a fragment instance.
         */
        fun newInstanceForViewPager(
            context: Context,
            contentDescription: String,
            mode: Mode,
            data: EarningsSummary? = null
        ): BeatViewPagerItem = object : BeatViewPagerItem {

            override var fragment: Class<out Fragment> = FragmentEarnings::class.java
            override var arguments: Bundle? = Bundle().apply {
                putSerializable(MODE_ARGUMENT, mode)
                // The data key is written only when data is non-null, so a missing summary leaves
                // the key absent.
                data?.let { putSerializable(DATA_ARGUMENT, it) }
            }
            // Only the first character is title-cased in the default locale, so a resource reading
            // "this week" becomes "This week".
            override var title: String = context.resources.getString(mode.title).replaceFirstChar { it.titlecase(Locale.getDefault()) }
            override var contentDescription: String = contentDescription
        }

    }

    //endregion

    //region Abstract methods implementation

    override fun contentView(): Int {
        return R.layout.fragment_earnings
    }

    /**
     * Returning false reports the back press as not handled by this fragment.
     */
    override fun handleBackPressed(): Boolean {
        return false
    }

    //endregion

    //region Attributes

    lateinit var fragmentMode: Mode
    /**
     * Set in initialize or restore before any listener, presenter call or state save reads it.
     */
    lateinit var fragmentData: EarningsOverview

    private val earningsLabel: TaxibeatTextView by bind(R.id.earningsLabelText)
    private val growth: TaxibeatTextView by bind(R.id.earningsGrowthText)
    private val earnings: TaxibeatTextView by bind(R.id.earningsEarningsText)
    private val earningsInfo: TaxibeatTextView by bind(R.id.earningsEarningsInfoText)
    private val owedContainer: ConstraintLayout by bind(R.id.earningsOwedContainerLayout)
    private val owedLabel: TaxibeatTextView by bind(R.id.earningsOwedLabelText)
    private val owedAmount: TaxibeatTextView by bind(R.id.earningsOwedAmountText)
    private val ridesLabel: TaxibeatTextView by bind(R.id.earningsRidesLabelText)
    private val ridesContainer: ConstraintLayout by bind(R.id.earningsRidesContainerLayout)
    private val rides: TaxibeatTextView by bind(R.id.earningsRidesText)

    /**
     * Created on first access with this screen as its view, so each fragment instance keeps one
     * presenter.
     */
    private val presenter: EarningsPresenter by lazy { EarningsPresenter(this) }

    //endregion

    //region Initialization

    override fun initialize() {
        // Arguments are read under DATA_ARGUMENT as EarningsOverview, while
        // newInstanceForViewPager stores an EarningsSummary there; the safe cast yields null
        // both when the key is absent and when the stored type differs.
        val data = arguments?.getSerializable(DATA_ARGUMENT) as? EarningsOverview
        if (data != null) {
            fragmentData = data

            initViews()
            initPresenter()
        } else {
            // With no usable data argument an empty EarningsOverview is used, so fragmentData is always
            // set before the click listeners or onSaveInstanceState read it.
            fragmentData = EarningsOverview()

            initViews()
            initPresenter()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putSerializable(DATA_ARGUMENT, fragmentData)
    }

    override fun restore(savedInstanceState: Bundle) {
        // Only fragmentData and the presenter are refreshed here; the mode and listeners stay as
        // initViews set them.
        fragmentData = savedInstanceState.getSerializable(DATA_ARGUMENT) as EarningsOverview

        presenter.initialize(fragmentData)
    }

    fun initViews() {
        // Falls back to TODAY only when there is no arguments bundle at all.
        fragmentMode = arguments?.let { it.getSerializable(MODE_ARGUMENT) as Mode } ?: Mode.TODAY

        // Bind translations
        context?.let {
            // The label gets one trailing space, and both labels are set only while a context is
            // available.
            earningsLabel.text = "${it.getString(fragmentMode.earnings)} "
            ridesLabel.text = it.getString(fragmentMode.rides)
        }

        // Add listeners
        val listener = View.OnClickListener {
            // fragmentData is read when the click happens, so a value replaced by restore is the
            // one sent to the presenter.
            presenter.onAmountClicked(fragmentData.breakdown)
        }

        // The amount text and its info text share one listener, so both open the same breakdown.
        earnings.setOnClickListener(listener)
        earningsInfo.setOnClickListener(listener)

        owedContainer.setOnClickListener {
            presenter.onOwedAmountClicked()
        }

        ridesContainer.setOnClickListener {
            presenter.onRidesClicked()
        }
    }

    fun initPresenter() {
        presenter.mode = fragmentMode
        presenter.initialize(fragmentData)
    }

    //endregion

    //region EarningsScreen implementation

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showNoInternetError() {

    }

    override fun showSimpleError(error: Error?) {

    }

    /**
     * GONE also removes the growth view from layout, not just from sight.
     */
    override fun hideGrowth() {
        growth.visibility = View.GONE
    }

    /**
     * Positive growth sets selected to true and wraps the value in parentheses, so "12%" shows as
     * "(12%)".
     */
    override fun showPositiveGrowth(growth: String) {
        this.growth.visibility = View.VISIBLE
        this.growth.isSelected = true
        this.growth.text = "($growth)"
    }

    /**
     * Same as the positive case except that selected is false.
     */
    override fun showNegativeGrowth(growth: String) {
        this.growth.visibility = View.VISIBLE
        this.growth.isSelected = false
        this.growth.text = "($growth)"
    }

    /**
     * Hides the info text but leaves the earnings view's selected state as the last call set it.
     */
    override fun showNoEarnings(earnings: String) {
        earningsInfo.visibility = View.GONE
        this.earnings.text = earnings
    }

    /**
     * The info text is shown only for positive earnings.
     */
    override fun showPositiveEarnings(earnings: String) {
        earningsInfo.visibility = View.VISIBLE
        this.earnings.isSelected = true
        this.earnings.text = earnings
    }

    /**
     * Negative earnings hide the info text and clear selected.
     */
    override fun showNegativeEarnings(earnings: String) {
        earningsInfo.visibility = View.GONE
        this.earnings.isSelected = false
        this.earnings.text = earnings
    }

    /**
     * If no context is attached, the label text becomes null; the amount view is hidden in either
     * case.
     */
    override fun showZeroBalance() {
        owedLabel.text = context?.getString(R.string.statsSeeYourBalanceKey)?.let { "$it " }

        owedAmount.visibility = View.GONE
    }

    /**
     * Selected is true when the amount is owed to the driver and false in showDriverOwesBeat, and
     * each amount gets one trailing space.
     */
    override fun showBeatOwesDriver(amount: String) {
        owedLabel.text = context?.getString(R.string.statsTodayBeatOwesYouKey)?.let { "$it " }
        owedAmount.visibility = View.VISIBLE

        owedAmount.isSelected = true
        owedAmount.text = "$amount "
    }

    /**
     * Mirrors showBeatOwesDriver, with the other label and selected set to false.
     */
    override fun showDriverOwesBeat(amount: String) {
        owedLabel.text = context?.getString(R.string.statsTodayYouOweBeatKey)?.let { "$it " }
        owedAmount.visibility = View.VISIBLE

        owedAmount.isSelected = false
        owedAmount.text = "$amount "
    }

    /**
     * The count is shown as its plain decimal string, with no formatting.
     */
    override fun showRides(rides: Int) {
        this.rides.text = rides.toString()
    }

    /**
     * Opens the dialog only while an activity is attached, and passes fragmentMode so the dialog
     * uses this period's strings.
     */
    override fun showBreakdown(breakdown: EarningsBreakdown) {
        getScreenContext()?.let {
            FragmentEarningsBreakdown
                .asFragmentDialog(it, fragmentMode, breakdown)
                .show()
        }
    }

    /**
     * Null when the fragment is not attached to an activity.
     */
    override fun getAppContext(): Context? {
        return activity?.applicationContext
    }

    /**
     * Returns the hosting activity, which getScreenContext callers such as showBreakdown use to
     * build dialogs.
     */
    override fun getScreenContext(): Context? {
        return activity
    }

    //endregion

}
