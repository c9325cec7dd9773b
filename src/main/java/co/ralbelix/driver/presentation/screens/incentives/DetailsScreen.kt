/*
 * Declares the incentive details view over BaseScreen. It is grouped into header, drive
 * requirements, avoid conditions, monetary reward, how-it-works and progress sections. The header
 * has active and upcoming variants, and several sections offer paired show and hide or activated
 * and deactivated calls, leaving the choice to the caller.
 */
package co.ralbelix.driver.presentation.screens.incentives

import androidx.annotation.DrawableRes
import co.ralbelix.common.presentation.screens.BaseScreen

interface DetailsScreen : BaseScreen {

    fun initializeViews()

    /* Header */
    fun setHeaderActiveTitle(text: String, subtext: String?)

    fun setHeaderActiveSubtitle(text: String)

    fun setHeaderUpcomingTitle(text: String)

    fun setHeaderUpcomingSubTitle(text: String, subtext: String)

    fun hideSubTitle()

    fun setBadgeIcon(@DrawableRes icon: Int)

    fun setZoneNames(zoneText: String)

    /* Drive Requirements */
    fun showDriveRequirements()

    /**
     * As in CardScreen, stayOnline is nullable while the ride count is always given.
     */
    fun setDriveDescriptionText(rides: Int, completeXRides: String, stayOnline: String?)

    /* Avoid Conditions */
    fun showAvoidConditions()

    fun hideAvoidConditions()

    /**
     * subTextToStyle is passed separately from the full text.
     */
    fun setAvoidDescriptionText(text: String, subTextToStyle: String)

    fun setZoneDescriptionText(description: String)

    /* Monetary Reward */
    fun setMonetaryAmount(amount: String)

    fun setMonetaryAmountActivated()

    fun setMonetaryAmountDeactivated()

    /* How it works */
    fun showHowItWorksContents()

    fun hideHowItWorksContents()

    fun setHowItWorksBackground(@DrawableRes background: Int)

    fun setBadgeLabel(label: String)

    fun setBadgeActivated()

    fun setEarningBonusDescription(description: String)

    fun setHowItWorksChevronRotation(degrees: Float)

    fun setHowItWorksIncentiveTitleSubtitle(title: String, subtitle: String)

    /* Progress */
    fun showProgressContainer()

    fun setProgressDescriptionBackground(@DrawableRes background: Int)

    fun showProgressDescription()

    fun hideProgressDescription()

    fun setIncentiveProgressDescription(timesText: String, earnedSoFarFormatted: String)

    /**
     * It has the same parameter types as CardScreen.setProgressLabel, and setProgressAmount below
     * matches too, so one progress value suits both.
     */
    fun setProgressLabel(label: String, delimiter: Char)

    fun setProgressAmount(progress: Float)

}
