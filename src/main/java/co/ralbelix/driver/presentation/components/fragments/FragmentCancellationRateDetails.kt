/*
 * Shows a driver's cancellation rate for a day or a week, taking the mode and a RateSummary from
 * the fragment arguments written by newInstance. The initialize method reads the mode first,
 * because the show*Rate methods pick their message from it and reading a lateinit property before
 * it is set throws. The summary then goes to a presenter that was built around an animator, and
 * that animator holds this fragment. The show methods fill the bound text views, and the rate
 * methods return early when the fragment has no context.
 */
package co.ralbelix.driver.presentation.components.fragments

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

import androidx.annotation.StringRes

import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.ContextUtils
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.driver_earnings.rates.RateSummary
import co.ralbelix.driver.presentation.components.animators.CancellationRateDetailsAnimator
import co.ralbelix.driver.presentation.components.custom.BeatCircularProgressBar
import co.ralbelix.driver.presentation.presenters.CancellationRateDetailsPresenter
import co.ralbelix.driver.presentation.screens.CancellationRateDetailsScreen

import java.io.Serializable

class FragmentCancellationRateDetails : BaseFragment(), CancellationRateDetailsScreen {

    private val progress: BeatCircularProgressBar by ContextUtils.bind(this, R.id.cancellationDetails_rateProgress)
    private val fraction: TaxibeatTextView by ContextUtils.bind(this, R.id.cancellationDetails_fractionText)
    private val rides: TaxibeatTextView by ContextUtils.bind(this, R.id.cancellationDetails_ridesValueText)
    private val message: TaxibeatTextView by ContextUtils.bind(this, R.id.cancellationDetails_messageText)
    /**
     * Builds a new State from the four bound views on every read, so callers get the current view
     * references rather than a stored snapshot.
     */
    val state: FragmentCancellationRateDetails.State
        get() = FragmentCancellationRateDetails.State(progress, fraction, rides, message)

    private lateinit var mode: FragmentCancellationRateDetails.Mode
    /**
     * Created when the fragment is constructed, together with the presenter, which receives this
     * animator instead of the fragment.
     */
    private val animator: CancellationRateDetailsAnimator = CancellationRateDetailsAnimator(this)
    private val presenter: CancellationRateDetailsPresenter = CancellationRateDetailsPresenter(this.animator)


    /**
     * initViews must run before initPresenter because it assigns mode, which the rate messages
     * read.
     */
    override fun initialize() {
        this.initViews()
        this.initPresenter()
    }

    private fun initViews() {
        // A missing or null mode argument falls back to DAILY, so the message getters never read
        // an uninitialized mode.
        mode = arguments?.getSerializable(MODE_ARGUMENT) as FragmentCancellationRateDetails.Mode? ?: FragmentCancellationRateDetails.Mode.DAILY

        // The progress bar starts fully transparent, so it stays invisible until something raises
        // its alpha.
        progress.setAlpha(0f)
    }

    private fun initPresenter() {
        // Without a data argument an empty RateSummary is passed instead, so the presenter never
        // receives null.
        val rate: RateSummary? = arguments?.getSerializable(DATA_ARGUMENT) as RateSummary?
        this.presenter.setRate(if (rate != null) rate else RateSummary())
        this.presenter.initialize()
    }

    public override fun showPositiveRate(rate: Int) {
        // Skips the update while the fragment is detached, when getContext returns null.
        if (getContext() == null) return
        // The rate is formatted with a percent sign, so 12 becomes "12%" inside the mode's
        // positive message.
        message.text = getContext()!!.getString(
            mode.positiveMessage,
            "$rate%"
        )
    }

    public override fun showNegativeRate(rate: Int) {
        if (getContext() == null) return
        message.text = getContext()!!.getString(
            mode.negativeMessage,
            "$rate%"
        )
    }

    public override fun showRides(cancelled: Int, total: Int) {
        // For 3 cancelled out of 20 this builds "3/20" and bolds characters 0 to 1, which covers
        // only the cancelled count.
        val ridesValue: SpannableStringBuilder = SpannableStringBuilder(cancelled.toString() + "/" + total)
        ridesValue.setSpan(StyleSpan(Typeface.BOLD), 0, cancelled.toString().length, 33)
        rides.text = ridesValue
    }

    override fun getAppContext(): Context? {
        // Returns null when the fragment is not attached to an activity.
        return if (getActivity() != null) getActivity()!!.applicationContext else null
    }

    override fun getScreenContext(): Context? {
        return getActivity()
    }

    override fun contentView(): Int {
        return R.layout.fragment_cancellation_rate_details
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showSimpleError(error: Error?) {
    }

    override fun showNoInternetError() {
    }

    /**
     * Pairs each period with its tab title and its positive and negative message string resources.
     */
    public enum class Mode(@StringRes title: Int, @StringRes positiveMessage: Int, @StringRes negativeMessage: Int) {
        DAILY(
            R.string.statsTodayTabTitleKey,
            R.string.statsRatesCancellationTodayExplanationPositiveKey,
            R.string.statsRatesCancellationTodayExplanationNegativeKey
        ),
        WEEKLY(
            R.string.statsThisWeekTabTitleKey,
            R.string.statsRatesCancellationThisWeekExplanationPositiveKey,
            R.string.statsRatesCancellationThisWeekExplanationNegativeKey
        );

        val title: Int
        val positiveMessage: Int
        val negativeMessage: Int

        /**
         * Copies the constructor parameters into the properties that the show methods read.
         */
        init {
            this.title = title
            this.positiveMessage = positiveMessage
            this.negativeMessage = negativeMessage
        }
    }

    public data class State(
        val progress: BeatCircularProgressBar,
        val fraction: TaxibeatTextView,
        val rides: TaxibeatTextView,
        val message: TaxibeatTextView
    )

    companion object {
        /**
         * These keys are shared by newInstance, which writes the bundle, and by initViews and
         * initPresenter, which read it.
         */
        const val MODE_ARGUMENT = "CancellationRateDetailsMode"
        const val DATA_ARGUMENT = "CancellationRateDetailsData"

        /**
         * JvmOverloads generates Java overloads for the defaulted parameters. The mode is always
         * stored, but a null rate leaves DATA_ARGUMENT absent, so initPresenter falls back to an
         * empty RateSummary.
         */
        @JvmOverloads
        fun newInstance(mode: FragmentCancellationRateDetails.Mode = Mode.DAILY, rate: RateSummary? = null): FragmentCancellationRateDetails {
            val fragment: FragmentCancellationRateDetails = FragmentCancellationRateDetails()
            val args: Bundle = Bundle()
            args.putSerializable(MODE_ARGUMENT, mode)
            if (rate != null) args.putSerializable(DATA_ARGUMENT, rate as Serializable)
            fragment.setArguments(args)
            return fragment
        }
    }
}
