/*
 * Fills the earnings breakdown screen from one EarningsBreakdown in a single initialize pass. It
 * logs an analytics event chosen by mode, then shows the period and the growth. Rides, commission
 * and total are always shown. Surge, tolls, referrals and incentives are each shown or hidden by
 * whether they are null. mode must be set before initialize, because trackEvent reads it.
 */
package co.ralbelix.driver.presentation.presenters

import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.data.repository.Analytics.FirebaseAnalyticsRepository
import co.ralbelix.driver.domain.interactors.Analytics.FirebaseAnalyticsUseCase
import co.ralbelix.driver.domain.models.DriverEarnings
import co.ralbelix.driver.domain.models.FirebaseAnalyticsEvents
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsBreakdown
import co.ralbelix.driver.presentation.components.fragments.FragmentEarnings
import co.ralbelix.driver.presentation.screens.EarningsBreakdownScreen

class EarningsBreakdownPresenter(
        private val screen: EarningsBreakdownScreen,
        private val firebaseAnalyticsUseCase: FirebaseAnalyticsUseCase = FirebaseAnalyticsUseCase(FirebaseAnalyticsRepository, true)
) : BasePresenter(), Presenter {
    /**
     * Reading this before it is set throws UninitializedPropertyAccessException, so it must be
     * assigned before initialize.
     */
    lateinit var mode: FragmentEarnings.Mode

    fun initialize(data: EarningsBreakdown) {
        trackEvent()
        // A current period ignores the span; only a past period displays it.
        showTimePeriod(!data.isPast, data.timePeriod)
        showGrowth(data.isPast, data.toPreviousGrowth, data.growth)
        screen.showRides(data.ridesAmount)
        screen.showCommission(data.commissionAmount)
        showSurge(data.surgeAmount)
        showTolls(data.tollsAmount)
        showReferrals(data.referralsAmount)
        showIncentives(data.incentivesAmount)
        screen.showTotal(data.totalAmount)
        // Runs last, after every optional row has been shown or hidden.
        screen.fixSeparators()
    }

    private fun trackEvent() {
        firebaseAnalyticsUseCase.sendEvent(
                when(mode) {
                    FragmentEarnings.Mode.TODAY -> FirebaseAnalyticsEvents.DAILY_EARNINGS_BREAKDOWN_SEEN
                    FragmentEarnings.Mode.THIS_WEEK -> FirebaseAnalyticsEvents.WEEKLY_EARNINGS_BREAKDOWN_SEEN
                })
    }

    override fun getScreen(): BaseScreen = screen as BaseScreen

    override fun getAnalyticsScreenName() = EarningsBreakdownScreen::class.java.simpleName

    override fun pause() {
    }

    override fun resume() {
    }

    override fun start() {
    }

    override fun stop() {
    }

    override fun destroy() {

    }

    override fun onReloginError() {
    }

    private fun showTimePeriod(isCurrent: Boolean, span: String) {
        if (isCurrent) {
            screen.showCurrentPeriod()
        } else {
            screen.showPastPeriod(span)
        }
    }

    /**
     * Growth shows only for a current period with a POSITIVE or NEGATIVE comparison. Past periods
     * and any other Comparable value hide it. For example, a current period, POSITIVE and "+12%"
     * gives showPositiveGrowth("12%").
     */
    private fun showGrowth(isPast: Boolean, toPreviousGrowth: DriverEarnings.Comparable, growth: String) {
        val growthWithoutSymbol = growthWithoutSymbol(growth)
        when {
            !isPast && toPreviousGrowth == DriverEarnings.Comparable.POSITIVE -> screen.showPositiveGrowth(growthWithoutSymbol)
            !isPast && toPreviousGrowth == DriverEarnings.Comparable.NEGATIVE -> screen.showNegativeGrowth(growthWithoutSymbol)
            else -> screen.hideGrowth()
        }
    }

    /**
     * Removes only one leading sign: "-5%" becomes "5%", while "7%" stays unchanged.
     */
    private fun growthWithoutSymbol(growth: String): String {
        return if (growth.startsWith("+") || growth.startsWith("-"))
            growth.substring(1)
        else
            growth
    }

    /**
     * Null hides the row, and any non-null string, even a blank one, shows it. The tolls,
     * referrals and incentives methods below follow the same rule.
     */
    private fun showSurge(surgeAmount: String?) {
        if (surgeAmount != null) {
            screen.showSurge(surgeAmount)
        } else {
            screen.hideSurge()
        }
    }

    private fun showTolls(tollsAmount: String?) {
        if (tollsAmount != null) {
            screen.showTolls(tollsAmount)
        } else {
            screen.hideTolls()
        }
    }

    private fun showReferrals(referralsAmount: String?) {
        if (referralsAmount != null) {
            screen.showReferrals(referralsAmount)
        } else {
            screen.hideReferrals()
        }
    }

    private fun showIncentives(incentivesAmount: String?) {
        if (incentivesAmount != null) {
            screen.showIncentives(incentivesAmount)
        } else {
            screen.hideIncentives()
        }
    }
}
