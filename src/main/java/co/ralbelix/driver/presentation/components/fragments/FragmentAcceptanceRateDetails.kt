/*
 * Shows an acceptance rate for a daily or weekly period. It reads a Mode and a RateSummary from
 * its arguments and hands the summary to AcceptanceRateDetailsPresenter. The presenter then calls
 * back through AcceptanceRateDetailsScreen to render the rate message and the accepted/total ride
 * count. The presenter and animator are created once per instance. BaseFragment runs initialize on
 * a fresh view and, by default, again on restore. Loading and error callbacks do nothing.
 */
package co.ralbelix.driver.presentation.components.fragments

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import androidx.annotation.StringRes
import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.ContextUtils
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.rates.RateSummary
import co.ralbelix.driver.presentation.components.animators.AcceptanceRateDetailsAnimator
import co.ralbelix.driver.presentation.components.custom.BeatCircularProgressBar
import co.ralbelix.driver.presentation.presenters.AcceptanceRateDetailsPresenter
import co.ralbelix.driver.presentation.screens.AcceptanceRateDetailsScreen
import kotlin.jvm.JvmOverloads

class FragmentAcceptanceRateDetails : BaseFragment(), AcceptanceRateDetailsScreen {

    /**
     * Assigned only in initViews, so showing a rate message before initialize throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mode: Mode
    private val progress: BeatCircularProgressBar by ContextUtils.bind(this, R.id.acceptanceDetails_rateProgress)
    private val fraction: TaxibeatTextView by ContextUtils.bind(this, R.id.acceptanceDetails_fractionText)
    private val rides: TaxibeatTextView by ContextUtils.bind(this, R.id.acceptanceDetails_ridesValueText)
    private val message: TaxibeatTextView by ContextUtils.bind(this, R.id.acceptanceDetails_messageText)
    private val animator: AcceptanceRateDetailsAnimator
    private val presenter: AcceptanceRateDetailsPresenter

    init {
        // Built at construction, before any view exists, so the animator gets the fragment itself
        // rather than its views.
        animator = AcceptanceRateDetailsAnimator(this)
        presenter = AcceptanceRateDetailsPresenter(animator)
    }

    override fun initialize() {
        initViews()
        initPresenter()
    }

    private fun initViews() {
        // Falls back to DAILY when there are no arguments or no mode entry, which matches
        // newInstance's default.
        mode = arguments?.getSerializable(MODE_ARGUMENT) as Mode? ?: Mode.DAILY
        // The progress ring starts fully transparent.
        progress.alpha = 0f
    }

    private fun initPresenter() {
        // newInstance leaves this key out when its rate is null, so an empty RateSummary is used
        // instead.
        val rates = arguments?.getSerializable(DATA_ARGUMENT) as RateSummary? ?: RateSummary()
        with(presenter) {
            // The rate is assigned before the presenter's initialize call.
            rate = rates
            initialize()
        }
    }

    override fun showPositiveRate(rate: Int) {
        // When the fragment is detached, context is null and the message stays unchanged.
        context?.apply {
            message.text = getString(mode.positiveMessage, "$rate%")
        }
    }

    override fun showNegativeRate(rate: Int) {
        context?.apply {
            message.text = getString(mode.negativeMessage, "$rate%")
        }
    }

    override fun showRides(accepted: Int, total: Int) {
        val ridesText = SpannableStringBuilder("$accepted/$total")
        // Only the accepted count is bolded. For example, accepted 12 and total 15 gives "12/15"
        // with characters 0 to 2 bold.
        ridesText.setSpan(StyleSpan(Typeface.BOLD), 0, accepted.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        rides.text = ridesText
    }

    /**
     * Both return null while the fragment is not attached to an activity.
     */
    override fun getAppContext(): Context? = activity?.applicationContext
    override fun getScreenContext(): Context? = activity

    override fun showLoading() {}
    override fun hideLoading() {}

    override fun showNoInternetError() {}

    override fun showSimpleError(error: Error?) {}

    override fun contentView() = R.layout.fragment_acceptance_rate_details
    fun getState() = State(progress, fraction, rides, message)

    data class State(
            val progress: BeatCircularProgressBar,
            val fraction: TaxibeatTextView,
            val rides: TaxibeatTextView,
            val message: TaxibeatTextView
    )

    enum class Mode(@StringRes val title: Int, @StringRes val positiveMessage: Int, @StringRes val negativeMessage: Int) {
        DAILY(R.string.statsTodayTabTitleKey,
                R.string.statsRatesAcceptanceTodayExplanationPositiveKey,
                R.string.statsRatesAcceptanceTodayExplanationNegativeKey),
        WEEKLY(R.string.statsThisWeekTabTitleKey,
                R.string.statsRatesAcceptanceThisWeekExplanationPositiveKey,
                R.string.statsRatesAcceptanceThisWeekExplanationNegativeKey)
    }

    companion object {
        const val MODE_ARGUMENT = "AcceptanceRateDetailsMode"
        const val DATA_ARGUMENT = "AcceptanceRateDetailsData"

        /**
         * JvmOverloads lets Java callers use the defaults through generated overloads.
         */
        @JvmOverloads
        fun newInstance(mode: Mode = Mode.DAILY, rate: RateSummary? = null): FragmentAcceptanceRateDetails {
            val fragment = FragmentAcceptanceRateDetails()
            val args = Bundle()
            args.putSerializable(MODE_ARGUMENT, mode)
            rate?.let { args.putSerializable(DATA_ARGUMENT, it) }
            fragment.arguments = args
            return fragment
        }
    }
}
