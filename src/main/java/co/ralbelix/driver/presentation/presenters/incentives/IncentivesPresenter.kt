/*
 * Runs the incentives screen. The incentives are loaded through a use case, and the result arrives
 * later on one of two @Subscribe handlers. initialize registers the presenter before it starts the
 * request, so those handlers can receive it. On success, days with no incentives are filtered out,
 * calendar positions are mapped to pager pages, and both lists go to the screen. On error, loading
 * and the calendar are hidden and error views are shown. Retry repeats the same load path.
 * Calendar visibility comes from the cached bonus settings each time a load starts.
 */
package co.ralbelix.driver.presentation.presenters.incentives

import co.ralbelix.common.domain.interactors.SharedPrefsUseCase
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.data.repository.Analytics.FirebaseAnalyticsRepository
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository
import co.ralbelix.driver.data.repository.incentives.IncentivesRepository
import co.ralbelix.driver.data.repository_cached.account.BonusesSettingsDataStatic
import co.ralbelix.driver.domain.interactors.Analytics.FirebaseAnalyticsUseCase
import co.ralbelix.driver.domain.interactors.incentives.GetIncentivesUseCase
import co.ralbelix.driver.domain.models.FirebaseAnalyticsEvents
import co.ralbelix.driver.domain.models.errors.incentives.WeeklyIncentivesError
import co.ralbelix.driver.domain.models.incentives.DailyIncentives
import co.ralbelix.driver.domain.models.incentives.Incentive
import co.ralbelix.driver.domain.repository.incentives.IncentivesDataSource
import co.ralbelix.driver.presentation.presenters.BasePresenter
import co.ralbelix.driver.presentation.screens.incentives.IncentivesScreen
import com.squareup.otto.Subscribe

/**
 * The analytics use case gets the negation of the "debug" shared preference as its second
 * argument.
 */
class IncentivesPresenter(private val screen: IncentivesScreen,
                          incentivesDataSource: IncentivesDataSource = IncentivesRepository.getInstance(),
                          private val getIncentivesUseCase: GetIncentivesUseCase = GetIncentivesUseCase(incentivesDataSource, BonusesSettingsDataStatic),
                          private val firebaseAnalyticsUseCase: FirebaseAnalyticsUseCase = FirebaseAnalyticsUseCase(FirebaseAnalyticsRepository, !SharedPrefsUseCase(SharedPrefsRepository.getInstance()).getBooleanPref("debug"))) : BasePresenter(), Presenter {

    /**
     * This is only set by the success handler and stays null until the first response arrives.
     */
    private var dailyIncentives: ArrayList<DailyIncentives>? = null
    /**
     * The key is the index in the full daily list and the value is the pager page. The map is
     * rebuilt on every response.
     */
    private val calendarPagerIndexMappings = HashMap<Int, Int>()

    /**
     * This is read fresh on every access. It is false when the settings or the flag are null.
     */
    private val isCalendarEnabled: Boolean
        get() = BonusesSettingsDataStatic.getSettings()?.calendarEnabled ?: false

    fun initialize() {
        unregisterStateListener()
        setOrientation()
        register()
        // The presenter registers first, so a result posted while the load runs can reach the
        // @Subscribe handlers.
        getIncentives()
        firebaseAnalyticsUseCase.sendEvent(FirebaseAnalyticsEvents.BONUSES_VIEW_TIMELINE)
    }

    private fun setupCalendar() {
        if (isCalendarEnabled)
            screen.showCalendar()
        else
            screen.hideCalendar()
    }

    private fun getIncentives() {
        // The calendar is set up again on each load, because the error handler hides it.
        setupCalendar()
        screen.showLoading()
        getIncentivesUseCase.execute()
    }

    fun onRetryClicked() {
        getIncentives()
    }

    @Subscribe
    fun onWeeklyIncentivesResponse(dailyIncentives: ArrayList<DailyIncentives>) {
        this.dailyIncentives = dailyIncentives
        // The list is read through the field rather than the parameter, so it is always taken from
        // the stored copy.
        this.dailyIncentives?.let { mapAndFilterList(it) }
    }

    @Subscribe
    fun onWeeklyIncentivesError(error: WeeklyIncentivesError) {
        screen.hideLoading()
        screen.hideCalendar()
        screen.showErrorViews()
    }

    private fun mapAndFilterList(dailyIncentives: ArrayList<DailyIncentives>) {

        // Suppose the days have 0, 2, 0 and 1 incentives. Index 0 is kept because it is first,
        // index 2 is dropped, and the kept indices are 0, 1 and 3.
        val incentivesToDisplay = dailyIncentives.filterIndexed { index, incentive ->
            incentive.shouldBeDisplayed(index)
        }

        // Maps each calendar position to its page among the displayed incentives
        calendarPagerIndexMappings.clear()
        var pagerIndex = 0
        // With the example above, the map becomes {0→0, 1→1, 3→2}.
        dailyIncentives.forEachIndexed { index, incentive ->
            if (incentive.shouldBeDisplayed(index)) {
                calendarPagerIndexMappings[index] = pagerIndex
                pagerIndex++
            }
        }

        screen.hideLoading()
        // The screen gets both the full list and the filtered list, so calendar positions and
        // pager pages count differently. The map is what links them.
        screen.setIncentivesAdapterData(dailyIncentives, incentivesToDisplay, this)
    }

    fun onCalendarItemClicked(calendarPosition: Int) {
        // A filtered-out day has no entry in the map, so clicking it scrolls to page 0. This also
        // happens before the first response arrives.
        screen.scrollIncentivesToPosition(calendarPagerIndexMappings[calendarPosition] ?: 0)
    }

    override fun destroy() {
        unregister()
    }

    override fun getScreen(): BaseScreen {
        return screen
    }

    fun onIncentiveClicked(incentive: Incentive) {
        navigator.navigateToIncentiveDetails(screen.getScreenContext(), incentive)
    }

    fun bannerClicked() {
        firebaseAnalyticsUseCase.sendEvent(FirebaseAnalyticsEvents.BONUSES_VIEW_TIMELINE_MODAL)
        screen.showInformationModal()
    }


    override fun getAnalyticsScreenName(): String? {
        return null
    }

    override fun onReloginError() {
    }

    override fun start() {
    }

    override fun stop() {
    }

    override fun resume() {
    }

    override fun pause() {
    }

}

/**
 * The first day is kept even when it is empty. With the default of -1, only days with incentives
 * count as displayable.
 */
fun DailyIncentives.shouldBeDisplayed(orderInList: Int = -1) = incentives.isNotEmpty() || orderInList == 0
