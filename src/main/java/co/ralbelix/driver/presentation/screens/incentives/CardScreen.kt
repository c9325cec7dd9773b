/*
 * Declares the setters for one incentive card in a timeline. These cover the bound Incentive,
 * active state, badge, amount, ends-in label, side lines and dot, zone and drive descriptions, the
 * progress section and accessibility ids. Most visual parts have their own visibility setter, so a
 * caller builds a card by setting content and switching each part on or off.
 */
package co.ralbelix.driver.presentation.screens.incentives

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import co.ralbelix.driver.domain.models.incentives.Incentive

interface CardScreen {

    fun setIncentive(incentive: Incentive)

    fun setIsActive(active: Boolean)

    fun setBadgeLabelText(@StringRes key: Int)

    fun setBadgeIcon(@DrawableRes icon: Int)

    fun setAmount(amount: String)

    /**
     * endsIn is nullable, so the label may be set with text alone.
     */
    fun setEndsInLabelText(text: String, endsIn: String?)

    fun setSideLineTopVisibility(visible: Boolean)
    fun setSideLineBottomVisibility(visible: Boolean)

    fun setDotVisibility(visible: Boolean)

    fun setZoneDescriptionText(text: String, zoneName: String)
    fun setZoneDescriptionVisibility(visible: Boolean)
    fun setZoneIconVisibility(visible: Boolean)

    /**
     * stayOnline is nullable, while the ride count and completeRides text are always required.
     */
    fun setDriveDescriptionText(rides: Int, completeRides: String, stayOnline: String?)
    fun setDriveDescriptionVisibility(visible: Boolean)
    fun setDriveIconVisibility(visible: Boolean)

    fun setBottomDetailsVisibility(visible: Boolean)
    fun setBottomShadowAlpha(alpha: Float)

    fun setProgressDescriptionBackground(@DrawableRes background: Int)
    fun setProgressDescriptionVisibility(visible: Boolean)
    fun setProgressDescriptionText(timesText: String, earnedSoFarFormatted: String)
    fun setProgressLabel(text: String, delimiter: Char)
    fun setProgressContainerVisibility(visible: Boolean)
    fun setAnchorVisibility(visibility: Boolean)
    fun setDetailsArrowVisibility(visible: Boolean)
    fun setProgressAmount(progress: Float)

    /**
     * The type permits null; a non-null listener receives an Incentive as its argument.
     */
    fun setClickListener(clickListener: ((incentive: Incentive) -> Unit)?)
    fun setAmountAccessibilityId(accId: String)
    fun setEndsInLabelAccessibilityId(accId: String)
    fun setProgressLabelAccessibilityId(accId: String)
    fun setBadgeAccessibilityId(accId: String)
    fun setCardAccessibilityId(accId: String)
}
