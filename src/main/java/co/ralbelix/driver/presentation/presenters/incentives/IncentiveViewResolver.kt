/*
 * Renders one day of incentives onto an IncentiveScreen. It shows a week-empty message, a
 * day-empty message, or one timeline card per incentive. The week-empty flag is computed once from
 * the list passed to the constructor, so a changed week needs a new resolver. bindDataToView is
 * the only entry point: it clears old cards and picks a state, then fills each card. The timeline
 * sideline, badge, progress and zone text are set through separate helpers. Active and upcoming
 * incentives fill different parts of the card: progress and time left for active ones, ride goal
 * and start–end hours for upcoming ones.
 */
package co.ralbelix.driver.presentation.presenters.incentives

import android.content.Context

import co.ralbelix.common.presentation.utils.FormatUtils
import co.ralbelix.common.presentation.utils.formatTimestampDifference
import co.ralbelix.common.presentation.utils.parseISO8601toEpochWithoutTZ
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.incentives.DailyIncentives
import co.ralbelix.driver.domain.models.incentives.Incentive
import co.ralbelix.driver.domain.models.incentives.IncentiveType
import co.ralbelix.driver.domain.models.incentives.Progress
import co.ralbelix.driver.domain.models.incentives.StartZone
import co.ralbelix.driver.domain.models.incentives.ZoneType
import co.ralbelix.driver.presentation.screens.incentives.CardScreen
import co.ralbelix.driver.presentation.screens.incentives.IncentiveScreen

import timber.log.Timber

class IncentiveViewResolver(weeklyIncentives: List<DailyIncentives>) {

    /**
     * Fixed at construction; later binds of other days still see this value.
     */
    private val isAllWeekEmpty = isWeekEmpty(weeklyIncentives)

    /**
     * True when every day has no incentives; an empty week list also gives true (0 == 0), so it
     * shows the week-empty view.
     */
    private fun isWeekEmpty(weeklyIncentives: List<DailyIncentives>): Boolean {
        return weeklyIncentives.count { it.incentives.isEmpty() } == weeklyIncentives.size
    }

    fun bindDataToView(dailyReward: DailyIncentives, context: Context, screen: IncentiveScreen, clickListener:((Incentive)->Unit)? = null) {
        // Cleared first so binding a second day does not append to the previous day's cards.
        screen.clearPreviousCards()
        when (calculateIncentiveState(dailyReward)) {
            IncentiveState.EMPTY_WEEK -> setEmptyWeekView(context, screen)
            IncentiveState.EMPTY_DAY -> setEmptyDayView(context, screen)
            IncentiveState.HAS_INCENTIVES -> setIncentiveViews(screen, dailyReward, context,clickListener)
        }
    }

    private fun setEmptyWeekView(context: Context, screen: IncentiveScreen) {

        val title = context.getString(R.string.noScheduledBonusesTitle)
        val subtitle = context.getString(R.string.noScheduledBonusesDescriptionKey)
        val titleAccessibilityId = "noScheduledBonusesTitle"
        val subtitleAccessibilityId = "noScheduledBonusesSubtitle"
        screen.showEmptyView(title, subtitle, titleAccessibilityId, subtitleAccessibilityId)
    }

    private fun setEmptyDayView(context: Context, screen: IncentiveScreen) {
        val title = context.getString(R.string.noBonusesTodayKey)
        val subtitle = context.getString(R.string.checkUpcomingDaysForBonusesKey)

        val titleAccessibilityId = "noBonusesTodayTitle"
        val subtitleAccessibilityId = "noBonusesTodaySubtitle"
        screen.showEmptyView(title, subtitle, titleAccessibilityId, subtitleAccessibilityId)
    }

    private fun setIncentiveViews(screen: IncentiveScreen, dailyReward: DailyIncentives, context: Context,clickListener:((Incentive)->Unit)?) {
        screen.setTotalAmount(dailyReward.totalAmountFormatted)
        generateCards(dailyReward, screen, context,clickListener)
        screen.hideEmptyView()
    }

    /**
     * Week-empty wins over day-empty, so a day with no incentives in an empty week shows the week
     * message.
     */
    private fun calculateIncentiveState(dailyReward: DailyIncentives): IncentiveState {
        return when {
            isAllWeekEmpty -> IncentiveState.EMPTY_WEEK
            dailyReward.incentives.isEmpty() -> IncentiveState.EMPTY_DAY
            else -> IncentiveState.HAS_INCENTIVES
        }
    }

    /**
     * Cards are added in list order; the position decides the sideline ends and the 1-based
     * accessibility ids.
     */
    private fun generateCards(dailyReward: DailyIncentives, screen: IncentiveScreen, context: Context, clickListener:((Incentive)->Unit)?) {
        val count = dailyReward.incentives.size
        dailyReward.incentives.forEachIndexed { index, incentive ->

            val card = screen.createCard()
            card.setIncentive(incentive)
            card.setClickListener(clickListener)
            populateViews(
                card = card,
                incentive = incentive,
                ctx = context,
                isFirst = index == 0,
                isLast = index == count - 1,
                index = index
            )

            screen.addCardToTimeline(card)
        }
    }

    private fun populateViews(
        card: CardScreen,
        incentive: Incentive,
        ctx: Context,
        isFirst: Boolean,
        isLast: Boolean,
        index: Int
    ) {
        // Accessibility ids are 1-based, so the first card gets "incentiveBonus1".
        card.setCardAccessibilityId("incentiveBonus${index + 1}")
        card.setBadgeAccessibilityId("incentiveBonus${index + 1}Badge")
        setSidelineViewVisibilities(isFirst, isLast, card)
        card.setIsActive(incentive.isActive)
        // Upcoming cards get a dimmed shadow at 0.4 alpha; active cards get full alpha.
        card.setBottomShadowAlpha(if (incentive.isActive) 1f else 0.4f)
        card.setAmountAccessibilityId("incentiveBonus${index + 1}Amount")

        card.setAmount(incentive.amountFormatted)
        // UNKNOWN reuses the STREAK title and icon, so every type gets a badge.
        val incentiveTypeTitle: Int = when (incentive.type) {
            IncentiveType.STREAK, IncentiveType.UNKNOWN -> R.string.streakKey
            IncentiveType.BLOCK -> R.string.blockKey
        }
        val incentiveTypeIcon: Int = when (incentive.type) {
            IncentiveType.STREAK, IncentiveType.UNKNOWN -> R.drawable.ic_reload
            IncentiveType.BLOCK -> R.drawable.ic_clock
        }
        card.setEndsInLabelAccessibilityId("incentive${index + 1}Timeframe")
        card.setBadgeLabelText(incentiveTypeTitle)
        card.setBadgeIcon(incentiveTypeIcon)

        setCardDetails(card, ctx, incentive, index)
    }

    /**
     * Active incentives show progress and time left; upcoming ones show the ride goal and the hour
     * range.
     */
    private fun setCardDetails(card: CardScreen, ctx: Context, incentive: Incentive, index: Int) {
        if (incentive.isActive) {
            setActiveIncentiveViews(card, ctx, incentive, index)
        } else if (!incentive.isActive) {
            setUpcomingIncentiveViews(card, incentive, ctx)
        } else Timber.w("${incentive.type} not supported yet.")
    }

    private fun setActiveIncentiveViews(card: CardScreen, ctx: Context, incentive: Incentive, index: Int) {
        val currentTime = incentive.currentTime
        val endsAt = incentive.endsIn

        // Time left runs from the incentive's currentTime to its endsIn, with localized minute and
        // hour unit strings.
        val formattedTimeDifference = formatTimestampDifference(
            currentTime,
            endsAt,
            ctx.getString(R.string.minKey),
            ctx.getString(R.string.singleLetterHourKey)
        )
        val endsInLabel = ctx.getString(R.string.endsInKey, formattedTimeDifference)

        card.setEndsInLabelText(endsInLabel, formattedTimeDifference)
        card.setProgressContainerVisibility(true)
        card.setProgressLabelAccessibilityId("incentive${index + 1}ProgressLabel")
        setProgressAmountAndLabel(card, incentive)
        card.setDriveIconVisibility(false)
        card.setDriveDescriptionVisibility(false)

        // The earned-so-far strip appears only for a STREAK completed at least once. The
        // background drawable switches with it so the progress area matches whether the strip is
        // shown.
        val shouldSetDescription = incentive.progress.successfullyCompleted > 0 && incentive.type == IncentiveType.STREAK
        if (shouldSetDescription) {
            card.setProgressDescriptionBackground(R.drawable.bg_incentives_progress_solid_rad8_top)
            card.setProgressDescriptionVisibility(true)
            constructAndFillProgressDescription(card, incentive.progress, ctx)
        } else {
            card.setProgressDescriptionBackground(R.drawable.bg_incentives_progress_solid_rad8)
            card.setProgressDescriptionVisibility(false)
        }
        setZoneDetails(incentive.startZone, card, ctx)
    }

    private fun setProgressAmountAndLabel(card: CardScreen, incentive: Incentive) {
        // A BLOCK completed once shows a full bar whatever its ride count. Otherwise the bar is
        // rides over totalRides, e.g. 3 of 5 gives 0.6.
        val progressAmount = if (incentive.type == IncentiveType.BLOCK && incentive.progress.successfullyCompleted == 1) {
            PROGRESS_AMOUNT_COMPLETED
        } else {
            incentive.progress.rides.toFloat() / incentive.totalRides
        }
        // Uses the same rule as the bar: a finished BLOCK reads "5/5 " even if progress.rides is
        // lower.
        val progressLabel = if (incentive.type == IncentiveType.BLOCK && incentive.progress.successfullyCompleted == 1) {
            "${incentive.totalRides}/${incentive.totalRides} "
        } else {
            "${incentive.progress.rides}/${incentive.totalRides} "
        }
        card.setProgressLabel(progressLabel, '/')
        card.setProgressAmount(progressAmount)
    }

    private fun constructAndFillProgressDescription(card: CardScreen, progress: Progress, ctx: Context) {
        // Chooses the singular string for exactly one completion and the plural string for any
        // other count, including 0.
        val timesString = if (progress.successfullyCompleted == 1) {
            ctx.getString(R.string.oneTimeKey, progress.successfullyCompleted.toString())
        } else {
            ctx.getString(R.string.manyTimesKey, progress.successfullyCompleted.toString())
        }

        card.setProgressDescriptionText(timesString, progress.earnedSoFarFormatted)
    }

    private fun setUpcomingIncentiveViews(card: CardScreen, incentive: Incentive, ctx: Context) {

        // Both ends are parsed from ISO 8601 without time zone and shown as hours, giving a "start
        // - end" label that takes the place of the ends-in text.
        val startTs = parseISO8601toEpochWithoutTZ(incentive.startsIn)
        val endTs = parseISO8601toEpochWithoutTZ(incentive.endsIn)

        val startingIn = FormatUtils.getHour(startTs)
        val endingIn = FormatUtils.getHour(endTs)
        // The title holds the ride goal; UNKNOWN gets an empty title and only STREAK gets a
        // subtitle.
        val driveDescriptionTitle: String = when (incentive.type) {
            IncentiveType.STREAK -> {
                ctx.getString(R.string.completeXRidesInRowKey, incentive.totalRides.toString())
            }

            IncentiveType.BLOCK -> {
                ctx.getString(R.string.completeXRidesKey, incentive.totalRides.toString())
            }

            IncentiveType.UNKNOWN -> ""
        }
        val driveDescriptionSubTitle = when (incentive.type) {
            IncentiveType.STREAK -> {
                ctx.getString(R.string.withoutGoingOfflineKey)
            }

            IncentiveType.BLOCK, IncentiveType.UNKNOWN -> null
        }

        card.setDriveIconVisibility(true)
        card.setDriveDescriptionVisibility(true)
        card.setDriveDescriptionText(incentive.totalRides, driveDescriptionTitle, driveDescriptionSubTitle)
        card.setEndsInLabelText("$startingIn - $endingIn", null)
        card.setProgressContainerVisibility(false)
        setZoneDetails(incentive.startZone, card, ctx)
    }

    private fun setZoneDetails(
        startZones: List<StartZone>?,
        card: CardScreen,
        context: Context
    ) {
        card.setZoneIconVisibility(true)
        card.setZoneDescriptionVisibility(true)
        card.setDetailsArrowVisibility(true)
        card.setBottomDetailsVisibility(true)
        // Specific zones are listed only when the list is non-empty and has no CITY zone. A null
        // list, an empty list or any CITY entry shows the all-zones text.
        if (!startZones.isNullOrEmpty() && !startZones.any { it.type == ZoneType.CITY }) {
            setStartZones(card, context, startZones)
        } else {
            setAllZones(card, ctx = context)
        }
    }

    private fun setStartZones(
        card: CardScreen,
        context: Context,
        startZones: List<StartZone>
    ) {
        // Names are joined with ", ", e.g. two zones give "A, B"; the joined names are also passed
        // alone to the card.
        val zones = startZones.joinToString(", ") { it.name }
        val zoneText = context.getString(R.string.startRideInZoneKey, zones)
        card.setZoneDescriptionText(zoneText, zones)
    }

    private fun setAllZones(card: CardScreen, ctx: Context) {
        val allZones = ctx.getString(R.string.allZonesKey)
        val textZone = ctx.getString(R.string.bonusActiveAllZonesKey, allZones)
        card.setZoneDescriptionText(textZone, allZones)
    }

    /**
     * A lone card hides all timeline decoration. In a list of three, the first card hides its top
     * line, the last hides its bottom line, and the middle shows both.
     */
    private fun setSidelineViewVisibilities(isFirst: Boolean, isLast: Boolean, card: CardScreen) {
        when {
            isFirst && isLast -> {
                setSingleIncentiveSideline(card)
            }

            else -> {
                setMultipleIncentivesSideline(card, isFirst, isLast)
            }
        }
    }

    private fun setSingleIncentiveSideline(card: CardScreen) {
        card.setSideLineTopVisibility(false)
        card.setSideLineBottomVisibility(false)
        card.setDotVisibility(false)
        card.setAnchorVisibility(false)
    }

    private fun setMultipleIncentivesSideline(card: CardScreen, isFirst: Boolean, isLast: Boolean) {
        card.setDotVisibility(true)
        card.setSideLineTopVisibility(!isFirst)
        card.setSideLineBottomVisibility(!isLast)
        card.setAnchorVisibility(true)
    }

    companion object {
        /**
         * Full progress bar value, used for a completed BLOCK.
         */
        const val PROGRESS_AMOUNT_COMPLETED = 1f
    }
}
