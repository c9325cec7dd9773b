/*
 * Shows one period's earnings breakdown inside a dialog. asFragmentDialog packs a Mode and an
 * EarningsBreakdown into the fragment arguments, and initialize reads them back. Before handing
 * the data to presenter.initialize, initialize must read the mode, because initPresenter copies
 * fragmentMode into the presenter. The presenter then fills the screen through the show and hide
 * callbacks below. Each optional row shows or hides its label and value together, and
 * fixSeparators reads those label visibilities, so it reflects only rows already set when it is
 * called.
 */
package co.ralbelix.driver.presentation.components.fragments

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.InApp.BeatFragmentDialog
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.ContextUtils
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsBreakdown
import co.ralbelix.driver.presentation.components.fragments.FragmentEarnings.Mode
import co.ralbelix.driver.presentation.presenters.EarningsBreakdownPresenter
import co.ralbelix.driver.presentation.screens.EarningsBreakdownScreen

class FragmentEarningsBreakdown : BaseFragment(), EarningsBreakdownScreen {

    /**
     * Chooses the string resources used for the title and the growth subtitle; it is set in
     * initViews before the presenter is built.
     */
    lateinit var fragmentMode: Mode
    /**
     * Holds the breakdown read from DATA_ARGUMENT, or an empty EarningsBreakdown when the fragment
     * has no arguments.
     */
    lateinit var fragmentData: EarningsBreakdown

    // Views
    private val title: TaxibeatTextView by ContextUtils.bind(this, R.id.earningsBreakdown_titleText)
    private val subtitle: TaxibeatTextView by ContextUtils.bind(this, R.id.earningsBreakdown_subtitleText)
    private val rides: TaxibeatTextView by ContextUtils.bind(this, R.id.earningsBreakdown_ridesText)
    private val commission: TaxibeatTextView by ContextUtils.bind(this, R.id.earningsBreakdown_commissionText)
    private val surgeLabel: TaxibeatTextView by ContextUtils.bind(this, R.id.earningsBreakdown_surgeLabelText)
    private val surge: TaxibeatTextView by ContextUtils.bind(this, R.id.earningsBreakdown_surgeText)
    private val tollsLabel: TaxibeatTextView by ContextUtils.bind(this, R.id.earningsBreakdown_tollsLabelText)
    private val tolls: TaxibeatTextView by ContextUtils.bind(this, R.id.earningsBreakdown_tollsText)
    /**
     * Its visibility is never set directly by the presenter; fixSeparators derives it from the
     * referral and incentive rows.
     */
    private val bonusSeparator: View by ContextUtils.bind(this, R.id.earningsBreakdown_bonusSeparatorView)
    private val referralsLabel: TaxibeatTextView by ContextUtils.bind(this, R.id.earningsBreakdown_referralsLabelText)
    private val referrals: TaxibeatTextView by ContextUtils.bind(this, R.id.earningsBreakdown_referralsText)
    private val incentivesLabel: TaxibeatTextView by ContextUtils.bind(this, R.id.earningsBreakdown_incentivesLabelText)
    private val incentives: TaxibeatTextView by ContextUtils.bind(this, R.id.earningsBreakdown_incentivesText)
    private val total: TaxibeatTextView by ContextUtils.bind(this, R.id.earningsBreakdown_totalText)

    private lateinit var presenter: EarningsBreakdownPresenter

    private fun initViews() {
        // Falls back to Mode.TODAY only when the arguments bundle itself is null.
        fragmentMode = arguments?.let { it.getSerializable(MODE_ARGUMENT) as Mode } ?: Mode.TODAY
    }

    override fun initialize() {
        // initViews must run first, since initPresenter reads fragmentMode, which is lateinit and
        // would throw if still unset.
        initViews()
        initPresenter()

        fragmentData = arguments?.let { it.getSerializable(DATA_ARGUMENT) as EarningsBreakdown } ?: EarningsBreakdown()
        // The presenter gets the data only after its mode is set, so its show/hide callbacks can
        // rely on fragmentMode already being in place.
        presenter.initialize(fragmentData)
    }

    private fun initPresenter(){
        presenter = EarningsBreakdownPresenter(this)
        presenter.mode = fragmentMode
    }

    override fun contentView(): Int {
        return R.layout.fragment_earnings_breakdown
    }

    override fun handleBackPressed(): Boolean {
        return false
    }

    override fun showCurrentPeriod() {
        // With no context, as when detached, the title keeps its previous text.
        context?.let { title.text = it.getString(fragmentMode.earnings) }
    }

    override fun showPastPeriod(timePeriod: String) {
        // The optional period label and a space come before the period: a label string "Week" with
        // timePeriod "3" gives "Week 3", and a null periodLabel gives just "3".
        context?.let { title.text = "${fragmentMode.periodLabel?.let { label -> it.getString(label) + " "  }  ?: ""}$timePeriod" }
    }

    override fun hideGrowth() {
        subtitle.visibility = GONE
    }

    override fun showPositiveGrowth(growth: String) {
        context?.let {
            subtitle.visibility = VISIBLE
            val color = ContextCompat.getColor(it, (R.color.mint100))
            val string = it.getString(fragmentMode.breakdownPositive)
            // SPANNABLE keeps the colour and bold spans from textWith when the text is set.
            subtitle.setText(textWith(color, string, growth), TextView.BufferType.SPANNABLE)
        }
    }

    override fun showNegativeGrowth(growth: String) {
        context?.let {
            subtitle.visibility = VISIBLE
            val color = ContextCompat.getColor(it, (R.color.orange100))
            val string = it.getString(fragmentMode.breakdownNegative)
            subtitle.setText(textWith(color, string, growth), TextView.BufferType.SPANNABLE)
        }
    }

    /**
     * Formats the string, then colours and bolds the inserted part. The span starts at the first
     * '%' in the format and spans the inserted text's length. For example, "Up %s" with "12%"
     * gives "Up 12%", with spans from 3 to 6. This holds only if that first '%' is the specifier
     * and the format contains a '%' at all.
     */
    private fun textWith(@ColorInt thisColor: Int, onThisStringFormat: String, forThisPart: String): SpannableString {
        val string = SpannableString(String.format(onThisStringFormat, forThisPart))

        val foregroundColorSpan = ForegroundColorSpan(
            thisColor
        )

        // Colour span over the inserted part, exclusive at both ends so text typed at its edges is
        // not coloured.
        string.setSpan(foregroundColorSpan, onThisStringFormat.indexOfFirst { it == '%' }, onThisStringFormat.indexOfFirst {
            it == '%'
        } + forThisPart.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Bold span over the same range as the colour span.
        string.setSpan(StyleSpan(Typeface.BOLD),
            onThisStringFormat.indexOfFirst { it == '%' },
            onThisStringFormat.indexOfFirst {
                it == '%'
            } + forThisPart.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return string
    }

    override fun showRides(amount: String) {
        rides.text = amount
    }

    override fun showCommission(amount: String) {
        commission.text = amount
    }

    override fun hideSurge() {
        surgeLabel.visibility = GONE
        surge.visibility = GONE
    }

    override fun showSurge(amount: String) {
        surgeLabel.visibility = VISIBLE
        surge.visibility = VISIBLE
        surge.text = amount
    }

    override fun hideTolls() {
        tollsLabel.visibility = GONE
        tolls.visibility = GONE
    }

    override fun showTolls(amount: String) {
        tollsLabel.visibility = VISIBLE
        tolls.visibility = VISIBLE
        tolls.text = amount
    }

    override fun hideReferrals() {
        referralsLabel.visibility = GONE
        referrals.visibility = GONE
    }

    override fun showReferrals(amount: String) {
        referralsLabel.visibility = VISIBLE
        referrals.visibility = VISIBLE
        referrals.text = amount
    }

    override fun hideIncentives() {
        incentivesLabel.visibility = GONE
        incentives.visibility = GONE
    }

    override fun showIncentives(amount: String) {
        incentivesLabel.visibility = VISIBLE
        incentives.visibility = VISIBLE
        incentives.text = amount
    }

    override fun showTotal(amount: String) {
        total.text = amount
    }

    override fun fixSeparators() {
        // The separator shows when either bonus row, referrals or incentives, is visible, and
        // hides only when both labels are GONE.
        bonusSeparator.visibility = if (referralsLabel.visibility == GONE && incentivesLabel.visibility == GONE) GONE else VISIBLE
    }

    override fun getAppContext(): Context? {
        // Null once the fragment is no longer attached to an activity.
        return activity?.applicationContext
    }

    override fun getScreenContext(): Context? {
        // The activity itself, unlike getAppContext, so callers get a context tied to the screen.
        return activity
    }

    override fun showLoading() {
        // No - op
    }

    override fun hideLoading() {
        // No - op
    }

    override fun showSimpleError(error: Error?) {
        // No - op
    }

    override fun showNoInternetError() {
        // No - op
    }

    companion object {
        /**
         * Bundle keys shared by asFragmentDialog, which writes them, and initialize, which reads
         * them back.
         */
        const val MODE_ARGUMENT = "EarningsBreakdownMode"
        const val DATA_ARGUMENT = "EarningsBreakdownData"

        @JvmStatic
        fun asFragmentDialog(context: Context, mode: Mode, breakdown: EarningsBreakdown): BeatFragmentDialog<FragmentEarningsBreakdown> {
            // The dialog closes on a background tap and auto-dismisses; the string is the close
            // button's content description.
            val builder = BeatFragmentDialog.Builder(FragmentEarningsBreakdown::class)
                .withAutoDismiss(true)
                .withDismissOnBackgroundClick(true)
                .withCloseContentDescription("earningsModalCloseBtn")
            val bundle = Bundle().apply {
                this.putSerializable(MODE_ARGUMENT, mode)
                this.putSerializable(DATA_ARGUMENT, breakdown)
            }
            // The mode and breakdown reach the fragment only through these arguments.
            return builder.withFragmentArguments(bundle).build(context)
        }
    }
}
