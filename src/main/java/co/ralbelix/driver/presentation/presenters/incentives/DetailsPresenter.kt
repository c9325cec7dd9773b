/*
 * Fills an incentive details screen from a single Incentive and handles the screen's two user
 * actions. initialize stores the incentive, sets up the screen's views and then calls
 * fillScreenViews. That method pushes the amount, header, progress, zones, conditions, badge and
 * how-it-works content through DetailsScreen setters, choosing the active or upcoming layout from
 * isActive. A details-shown analytics event is sent last. onZonesButtonClicked and saveState read
 * the stored incentive, so initialize must run before either. Of the lifecycle hooks, only destroy
 * does work: it unregisters the state listener.
 */
package co.ralbelix.driver.presentation.presenters.incentives

import android.content.Context
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import co.ralbelix.common.domain.interactors.SharedPrefsUseCase
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.common.presentation.utils.FormatUtils
import co.ralbelix.common.presentation.utils.formatTimestampDifference
import co.ralbelix.common.presentation.utils.parseISO8601toEpochWithoutTZ
import co.ralbelix.common.presentation.utils.isSameDay
import co.ralbelix.driver.R
import co.ralbelix.driver.data.repository.Analytics.FirebaseAnalyticsRepository
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository
import co.ralbelix.driver.domain.interactors.Analytics.FirebaseAnalyticsUseCase
import co.ralbelix.driver.domain.models.FirebaseAnalyticsEvents
import co.ralbelix.driver.domain.models.incentives.Incentive
import co.ralbelix.driver.domain.models.incentives.IncentiveType
import co.ralbelix.driver.domain.models.incentives.ZoneType
import co.ralbelix.driver.presentation.presenters.BasePresenter
import co.ralbelix.driver.presentation.screens.incentives.DetailsScreen
import java.io.Serializable

class DetailsPresenter(
    private val screen: DetailsScreen,
    private val firebaseAnalyticsUseCase: FirebaseAnalyticsUseCase = FirebaseAnalyticsUseCase(
        FirebaseAnalyticsRepository,
        !SharedPrefsUseCase(SharedPrefsRepository.getInstance()).getBooleanPref("debug")
    )
): BasePresenter(), Presenter {

    /**
     * Set only by initialize; reading it before then, as onZonesButtonClicked or saveState would,
     * throws UninitializedPropertyAccessException.
     */
    @VisibleForTesting
    lateinit var incentive: Incentive

    override fun resume() {

    }

    override fun pause() {

    }

    override fun start() {

    }

    override fun stop() {

    }

    override fun getScreen(): BaseScreen = screen

    override fun destroy() {
        unregisterStateListener()
    }

    override fun getAnalyticsScreenName(): String? = null

    override fun onReloginError() {
        // No-op
    }

    /**
     * The incentive is stored before the screen is filled, and initializeViews runs before any
     * data setter is called. The analytics event goes out only after every view has been filled.
     */
    fun initialize(incentive: Incentive) {
        this.incentive = incentive

        with(screen) {
            initializeViews()
            fillScreenViews(incentive)
        }

        firebaseAnalyticsUseCase.sendEvent(FirebaseAnalyticsEvents.BONUSES_DETAILS_SHOWN, incentive.getAnalyticsParameters())
    }

    /**
     * The monetary amount is set in both branches, but only the inactive branch marks it
     * deactivated. Zones, conditions, badge and how-it-works are filled for both active and
     * upcoming incentives.
     */
    private fun fillScreenViews(incentive: Incentive) {
        val ctx = screen.getScreenContext()

        with(screen) {
            setMonetaryAmount(incentive.amountFormatted)

            if (incentive.isActive) {
                fillTitleAndSubtitleForActive(incentive, ctx)
                fillViewsForActiveIncentive(incentive, ctx)
            } else {
                setMonetaryAmountDeactivated()
                fillTitleAndSubtitleForUpcoming(incentive, ctx)
            }
        }
        fillZoneViews(incentive, ctx)
        populateIncentiveConditions(ctx, incentive)
        fillBadge(ctx, incentive)
        fillHowItWorksViews(ctx, incentive)
    }

    private fun fillTitleAndSubtitleForUpcoming(
        incentive: Incentive,
        ctx: Context
    ) {
        // The start timestamp is parsed once here and shared by the title and the subtitle.
        val startTimestamp = parseISO8601toEpochWithoutTZ(incentive.startsIn)
        fillTitleForUpcoming(incentive, startTimestamp)
        fillSubtitleForUpcoming(incentive, startTimestamp, ctx)
    }

    private fun fillTitleForUpcoming(incentive: Incentive, startTimestamp: Long) {
        val endTimestamp = parseISO8601toEpochWithoutTZ(incentive.endsIn)
        val startsAtHour = FormatUtils.getHour(startTimestamp)
        val endsAtHour = FormatUtils.getHour(endTimestamp)
        // The title is the start hour and end hour joined by " - ", each formatted by
        // FormatUtils.getHour.
        screen.setHeaderUpcomingTitle("$startsAtHour - $endsAtHour")

    }

    private fun fillSubtitleForUpcoming(
        incentive: Incentive,
        startTimestamp: Long,
        ctx: Context
    ) {
        val currentTime = parseISO8601toEpochWithoutTZ(incentive.currentTime)
        // The countdown is shown only when the current time and the start fall on the same day
        // according to isSameDay; otherwise the subtitle is hidden.
        if (currentTime.isSameDay(startTimestamp)) {

            // The difference is computed from the raw ISO strings, with localized minute and hour
            // unit labels. It is passed both inside the startsInKey text and on its own.
            val diffMs = formatTimestampDifference(
                incentive.currentTime,
                incentive.startsIn,
                ctx.getString(R.string.minKey),
                ctx.getString(R.string.singleLetterHourKey)
            )

            screen.setHeaderUpcomingSubTitle(
                ctx.getString(R.string.startsInKey, diffMs), diffMs
            )
        } else {
            screen.hideSubTitle()
        }
    }

    private fun fillTitleAndSubtitleForActive(incentive: Incentive, ctx: Context) {
        fillTitleForActive(incentive, ctx)
        fillSubtitleForActive(incentive)
    }

    private fun fillTitleForActive(incentive: Incentive, ctx: Context) {
        // The active title counts down from currentTime to endsIn, using the same unit labels as
        // the upcoming subtitle.
        val diffMs = formatTimestampDifference(
            incentive.currentTime,
            incentive.endsIn,
            ctx.getString(R.string.minKey),
            ctx.getString(R.string.singleLetterHourKey)
        )

        screen.setHeaderActiveTitle(
            ctx.getString(R.string.endsInKey, diffMs), diffMs
        )
    }

    /**
     * Uses the same hour-range format as the upcoming title, here as the subtitle.
     */
    private fun fillSubtitleForActive(incentive: Incentive) {
        val startTimestamp = parseISO8601toEpochWithoutTZ(incentive.startsIn)
        val endTimestamp = parseISO8601toEpochWithoutTZ(incentive.endsIn)
        val startsAtHour = FormatUtils.getHour(startTimestamp)
        val endsAtHour = FormatUtils.getHour(endTimestamp)
        screen.setHeaderActiveSubtitle("$startsAtHour - $endsAtHour")
    }

    private fun fillViewsForActiveIncentive(incentive: Incentive, ctx: Context) {
        screen.setBadgeActivated()
        screen.showProgressContainer()
        screen.setMonetaryAmountActivated()
        setProgressLabelAndAmount(incentive)
        // The completion description appears only for STREAK incentives with at least one
        // completion. In every other case it is hidden and the fully rounded background is used
        // instead of the _top variant that setProgressForCompleted applies.
        if (incentive.progress.successfullyCompleted > 0 && incentive.type == IncentiveType.STREAK) {
            setProgressForCompleted(incentive, ctx)
        } else {
            screen.hideProgressDescription()
            screen.setProgressDescriptionBackground(R.drawable.bg_details_incentives_progress_solid_rad8)
        }
    }

    private fun setProgressLabelAndAmount(incentive: Incentive) {

        val progressLabel: String
        val fillAmount: Float

        // A BLOCK with exactly one completion shows a full bar whatever progress.rides says: with
        // totalRides 5 the label is "5/5 " and the fill is 1F. Otherwise rides 2 of 5 gives "2/5 "
        // and 0.4F. If totalRides is 0, the Float division yields NaN or Infinity rather than
        // throwing.
        if (incentive.type == IncentiveType.BLOCK && incentive.progress.successfullyCompleted == 1) {
            progressLabel = "${incentive.totalRides}/${incentive.totalRides} "
            fillAmount = PROGRESS_COMPLETED
        } else {
            progressLabel = "${incentive.progress.rides}/${incentive.totalRides} "
            fillAmount = incentive.progress.rides.toFloat() / incentive.totalRides
        }

        // The label keeps its trailing space, and '/' is passed to the screen as the separator
        // character.
        screen.setProgressLabel(progressLabel, '/')
        screen.setProgressAmount(fillAmount)
    }

    private fun fillBadge(ctx: Context, incentive: Incentive) {

        val badgeLabel = getBadgeLabel(incentive, ctx)
        val icon = getIcon(incentive)

        screen.setBadgeLabel(badgeLabel)
        screen.setBadgeIcon(icon)
    }

    private fun getIcon(incentive: Incentive): Int {
        return when (incentive.type) {
            // STREAK and UNKNOWN share the reload icon, so an UNKNOWN incentive still gets an icon
            // but an empty label.
            IncentiveType.STREAK, IncentiveType.UNKNOWN -> R.drawable.ic_reload
            IncentiveType.BLOCK -> R.drawable.ic_clock
        }
    }

    private fun getBadgeLabel(incentive: Incentive, ctx: Context): String =
        when (incentive.type) {
            IncentiveType.STREAK -> ctx.getString(R.string.streakKey)
            IncentiveType.BLOCK -> ctx.getString(R.string.blockKey)
            IncentiveType.UNKNOWN -> ""
        }

    private fun fillZoneViews(incentive: Incentive, ctx: Context) {
        val zones = incentive.startZone

        // Falls back to the all-zones text when the list is null or empty, or when any zone is of
        // CITY type. Otherwise the zone names are comma-joined, for example "North, Centre".
        if (zones.isNullOrEmpty() || zones.any { it.type == ZoneType.CITY }) {
            screen.setZoneNames(ctx.getString(R.string.allZonesKey))
        } else {
            screen.setZoneNames(zones.joinToString(", ") { it.name })
        }
    }

    private fun setProgressForCompleted(incentive: Incentive, ctx: Context) {
        val incentiveProgress = incentive.progress
        screen.showProgressDescription()
        screen.setProgressDescriptionBackground(R.drawable.bg_details_incentives_progress_solid_rad8_top)

        // Uses oneTimeKey for exactly one completion and manyTimesKey for any other count, with
        // the count passed as a string argument.
        val descriptionText = ctx.getString(
            if (incentiveProgress.successfullyCompleted == 1) R.string.oneTimeKey else R.string.manyTimesKey,
            incentiveProgress.successfullyCompleted.toString())
        screen.setIncentiveProgressDescription(descriptionText, incentiveProgress.earnedSoFarFormatted)
    }

    private fun populateIncentiveConditions(ctx: Context, incentive: Incentive) {
        // Drive requirements are shown for every type; UNKNOWN gets an empty main text and a null
        // optional description.
        screen.showDriveRequirements()

        val textCompleteForStreakOrBlock = when (incentive.type) {
            IncentiveType.STREAK -> ctx.getString(
                R.string.completeXRidesInRowKey, incentive.totalRides.toString()
            )
            IncentiveType.BLOCK -> ctx.getString(
                R.string.completeXRidesKey, incentive.totalRides.toString()
            )
            IncentiveType.UNKNOWN -> ""
        }

        // Only STREAK adds the without-going-offline line; the other types pass null.
        val descriptionTextOptional = when (incentive.type) {
            IncentiveType.STREAK -> ctx.getString(R.string.withoutGoingOfflineKey)
            IncentiveType.BLOCK, IncentiveType.UNKNOWN -> null
        }
        screen.setDriveDescriptionText(
            incentive.totalRides, textCompleteForStreakOrBlock, descriptionTextOptional
        )

        // STREAK shows the avoid section, BLOCK hides it, and UNKNOWN leaves it as it is.
        when (incentive.type) {
            IncentiveType.STREAK -> setAvoidViewsForStreak(ctx)
            IncentiveType.BLOCK -> screen.hideAvoidConditions()
            IncentiveType.UNKNOWN -> {}
        }

        // Formats startRideInZoneKey with an empty argument, then drops the last character of the
        // result before setting it.
        val startInZoneDescription = ctx.getString(R.string.startRideInZoneKey, "")
        screen.setZoneDescriptionText(startInZoneDescription.dropLast(1))
    }

    private fun setAvoidViewsForStreak(ctx: Context) {
        screen.showAvoidConditions()
        screen.setAvoidDescriptionText(
            ctx.getString(R.string.loosingStreakDescriptionKey),
            ctx.getString(R.string.loosingStreakReasonsKey)
        )
    }

    /**
     * expanded is the state before the click. True collapses the section, with the chevron at
     * DEGREES_DOWN and a fully rounded background; false expands it, with DEGREES_UP and a
     * top-rounded background. The analytics event is sent on every click.
     */
    fun onHowItWorksClicked(expanded: Boolean) {

        firebaseAnalyticsUseCase.sendEvent(FirebaseAnalyticsEvents.BONUSES_HOW_IT_WORKS_CLICKED)

        if (expanded) {
            screen.hideHowItWorksContents()
            screen.setHowItWorksChevronRotation(DEGREES_DOWN)
            screen.setHowItWorksBackground(R.drawable.bg_white_to_navy75_rounded_selector)
        } else {
            screen.showHowItWorksContents()
            screen.setHowItWorksChevronRotation(DEGREES_UP)
            screen.setHowItWorksBackground(R.drawable.bg_white_to_navy75_rounded_top_selector)
        }
    }

    fun onZonesButtonClicked() {
        // Navigates with the stored incentive, so this requires initialize to have run.
        val ctx = screen.getScreenContext()
        navigator.navigateToIncentiveMapDetails(ctx, incentive)
    }

    private fun fillHowItWorksViews(ctx: Context, incentive: Incentive) {

        // UNKNOWN sets neither the title and subtitle nor the bonus description.
        when (incentive.type) {
            IncentiveType.STREAK -> {
                screen.setHowItWorksIncentiveTitleSubtitle(
                    ctx.getString(R.string.streaksKey),
                    ctx.getString(R.string.streakDescriptionKey)
                )
                screen.setEarningBonusDescription(ctx.getString(R.string.earningBonusDescriptionKey))
            }
            IncentiveType.BLOCK -> {
                screen.setHowItWorksIncentiveTitleSubtitle(
                    ctx.getString(R.string.blocksKey),
                    ctx.getString(R.string.blocksDescriptionKey),
                )
                screen.setEarningBonusDescription(ctx.getString(R.string.earningBlockDescriptionKey))
            }
            IncentiveType.UNKNOWN -> {}
        }
    }

    fun saveState(outState: Bundle?, key: String) {
        // A null bundle means nothing is saved. The cast throws ClassCastException if the
        // incentive is not Serializable.
        outState?.putSerializable(key, incentive as Serializable)
    }

    companion object {
        /**
         * How-it-works chevron rotation angles
         */
        @VisibleForTesting
        const val DEGREES_UP = 270F
        @VisibleForTesting
        const val DEGREES_DOWN = 90F
        /**
         * Full fill value for setProgressAmount, used when a BLOCK is completed once.
         */
        @VisibleForTesting
        const val PROGRESS_COMPLETED = 1F
    }
}
