/*
 * Card view for one incentive that fills its child views through the CardScreen setters: side
 * timeline pieces, amount, badge, end-time label, progress block, and drive and zone details. The
 * layout is inflated into the view itself at construction. Each setter then writes text,
 * visibility, drawables or styled spans into one child. Several text setters bold or tint part of
 * a sentence by finding it with indexOf, so that part must occur in the text. Clicks on the card
 * or the end-time label reach the setClickListener callback with the setIncentive value, and are
 * wired only while attached to a window.
 */
package co.ralbelix.driver.presentation.components.custom.views.incentives.views

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import co.ralbelix.common.presentation.components.custom.OnSingleClickListener
import co.ralbelix.common.presentation.components.custom.TaxibeatProgressBar
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.ColorUtil
import co.ralbelix.common.presentation.utils.ContextUtils
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.incentives.Incentive
import co.ralbelix.driver.presentation.components.custom.CustomTypefaceSpan
import co.ralbelix.driver.presentation.screens.incentives.CardScreen

@Suppress("unused")
class IncentiveView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    styleAttribute: Int = 0,
) : ConstraintLayout(context, attributeSet, styleAttribute), CardScreen {

    /**
     * Read by the click listener on every click, so setIncentive must run before the first click;
     * reading this lateinit before then throws UninitializedPropertyAccessException.
     */
    private lateinit var cardIncentive: Incentive
    /**
     * Null by default; while null, clicks do nothing because the call is made through ?.invoke.
     */
    private var incentiveClickListener: ((Incentive) -> Unit)? = null

    /**
     * Timeline pieces on the card's side: the line above the dot, the dot and the line below, each
     * shown or hidden on its own.
     */
    private val sideLineTop: View by bind(R.id.sideLineTop)
    private val dot: View by bind(R.id.dot)
    private val sideLineBottom: View by bind(R.id.sideLineBottom)

    private val amount: TaxibeatTextView by bind(R.id.amount)

    private val endsInLabel: TaxibeatTextView by bind(R.id.endsInlabel)

    private val badgeLabel: TaxibeatTextView by bind(R.id.badgeLabel)
    private val badgeIcon: ImageView by bind(R.id.badgeIcon)

    private val cardContainer: ConstraintLayout by bind(R.id.incentiveContainer)

    private val progressContainer: ViewGroup by bind(R.id.progressContainer)
    private val progressBarContainer: ViewGroup by bind(R.id.progressBarContainer)
    private val progressLabel: TaxibeatTextView by bind(R.id.progressLabel)
    private val progressBar: TaxibeatProgressBar by bind(R.id.progressBar)
    private val progressDescription: TaxibeatTextView by bind(R.id.progressDescription)

    private val bottomDetailsContainer: ConstraintLayout by bind(R.id.bottomDetailsContainer)
    private val iconDrive: ImageView by bind(R.id.iconDrive)
    private val descriptionDrive: TaxibeatTextView by bind(R.id.descriptionDrive)
    private val iconZone: ImageView by bind(R.id.iconZone)
    private val descriptionZone: TaxibeatTextView by bind(R.id.descriptionZone)
    private val detailsArrow: ImageView by bind(R.id.detailsArrow)

    /**
     * Only setAnchorVisibility changes this view, and it sets either INVISIBLE or GONE, never
     * VISIBLE.
     */
    private val sideDotAnchor: View by bind(R.id.dotAnchor)

    private val bottomShadow: View by bind(R.id.shadowBottom)

    /**
     * One shared listener for both clickable areas, so a click on the label and a click on the
     * card give the same callback with the same incentive.
     */
    private val clickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View?) {
            incentiveClickListener?.invoke(cardIncentive)
        }
    }

    init {
        // attachToRoot is true, so the inflated children are added under this view instead of
        // being returned detached.
        LayoutInflater.from(context).inflate(R.layout.incentive_view, this, true)
    }

    override fun setCardAccessibilityId(accId: String) {
        contentDescription = accId
    }

    override fun setSideLineTopVisibility(visible: Boolean) {
        sideLineTop.setVisibility(visible)
    }

    override fun setSideLineBottomVisibility(visible: Boolean) {
        sideLineBottom.setVisibility(visible)
    }

    override fun setDotVisibility(visible: Boolean) {
        dot.setVisibility(visible)
    }

    /**
     * true gives INVISIBLE, which keeps the anchor's space in the layout but does not draw it;
     * false gives GONE, which removes its space as well.
     */
    override fun setAnchorVisibility(visibility: Boolean) {
        sideDotAnchor.visibility = if (visibility) INVISIBLE else GONE
    }

    override fun setIsActive(active: Boolean) {
        // Sets the activated state of the whole card; a ViewGroup passes activated state down to
        // its children, so state-list drawables in the layout can react to it.
        isActivated = active
    }

    override fun setAmount(amount: String) {
        this.amount.text = amount
    }

    override fun setAmountAccessibilityId(accId: String) {
        amount.contentDescription = accId
    }

    override fun setBadgeLabelText(@StringRes key: Int) {
        // key is a string resource id resolved against this view's context at call time.
        badgeLabel.text = context.getString(key)
    }

    override fun setBadgeAccessibilityId(accId: String) {
        badgeLabel.contentDescription = accId
    }

    override fun setBadgeIcon(@DrawableRes icon: Int) {
        badgeIcon.setImageResource(icon)
    }

    /**
     * View alpha runs from 0, fully transparent, to 1, opaque.
     */
    override fun setBottomShadowAlpha(alpha: Float) {
        bottomShadow.alpha = alpha
    }

    override fun setEndsInLabelText(text: String, endsIn: String?) {
        // Without endsIn, the text is shown as is, with no styling.
        if (endsIn == null) {
            endsInLabel.text = text
        } else {
            // Only the first occurrence of endsIn is bolded. Example: text "Ends in 2 days" with
            // endsIn "2 days" gives start 8 and a span from 8 to 14. endsIn must occur in text;
            // otherwise indexOf returns -1 and setSpan throws on the negative start.
            val startingPosition = text.indexOf(endsIn)
            val spannableString = SpannableStringBuilder(text)
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the span out of
            // the bold style.
            spannableString.setSpan(
                CustomTypefaceSpan("", ResourcesCompat.getFont(context, R.font.gt_pressura_bold)),
                startingPosition,
                startingPosition + endsIn.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            endsInLabel.text = spannableString
        }
    }

    override fun setEndsInLabelAccessibilityId(accId: String) {
        endsInLabel.contentDescription = accId
    }

    override fun setProgressContainerVisibility(visible: Boolean) {
        progressContainer.setVisibility(visible)
    }

    override fun setProgressAmount(progress: Float) {
        progressBar.setProgress(progress)
    }

    /**
     * Bolds everything before the first delimiter. Example: "3/5 rides" with '/' gives indexOf 1,
     * so only "3" is bold. If the delimiter is missing, the end becomes -1, which is before the
     * start, and setSpan throws.
     */
    override fun setProgressLabel(text: String, delimiter: Char) {
        val spannableString = SpannableStringBuilder(text)
        spannableString.setSpan(
            CustomTypefaceSpan("", ResourcesCompat.getFont(context, R.font.gt_pressura_bold)),
            0,
            text.indexOf(String(charArrayOf(delimiter)), 0),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        progressLabel.text = spannableString
    }

    override fun setProgressLabelAccessibilityId(accId: String) {
        progressLabel.contentDescription = accId
    }

    override fun setBottomDetailsVisibility(visible: Boolean) {
        bottomDetailsContainer.setVisibility(visible)
    }

    override fun setDriveIconVisibility(visible: Boolean) {
        iconDrive.setVisibility(visible)
    }

    override fun setDriveDescriptionVisibility(visible: Boolean) {
        descriptionDrive.setVisibility(visible)
    }

    /**
     * Styles completeRides from the first occurrence of the ride count to its end, then appends
     * stayOnline. Example: rides 12 and "Complete 12 rides" give start 9, so "12 rides" (9 to 17)
     * is bold and tinted. The count must appear in completeRides, or the start is -1 and setSpan
     * throws.
     */
    override fun setDriveDescriptionText(rides: Int, completeRides: String, stayOnline: String?) {
        val startingPositionCompleteRides = completeRides.indexOf(rides.toString())
        val spannableString = SpannableStringBuilder(completeRides)
        spannableString.setSpan(
            CustomTypefaceSpan("", ResourcesCompat.getFont(context, R.font.gt_pressura_bold)),
            startingPositionCompleteRides,
            completeRides.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The tint is resolved from a theme attribute through ColorUtil rather than from a fixed
        // color, with R.color.navy50 passed alongside.
        spannableString.setSpan(
            ForegroundColorSpan(ColorUtil.getStyleAttributeColorValue(context, R.attr.col_navy75_to_white, R.color.navy50)),
            startingPositionCompleteRides,
            completeRides.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // This is appended after both spans are set. SPAN_EXCLUSIVE_EXCLUSIVE spans do not grow
        // over text added at their end, so stayOnline keeps the plain style.
        if (stayOnline != null) {
            spannableString.append(stayOnline)
        }
        descriptionDrive.text = spannableString
    }

    override fun setZoneIconVisibility(visible: Boolean) {
        iconZone.setVisibility(visible)
    }

    override fun setZoneDescriptionVisibility(visible: Boolean) {
        descriptionZone.setVisibility(visible)
    }

    override fun setZoneDescriptionText(text: String, zoneName: String) {
        // Only the first occurrence of zoneName is bolded and tinted. Example: "Drive in Center
        // zone" with "Center" gives start 9 and a span from 9 to 15. zoneName must occur in text,
        // or setSpan throws on the -1 start.
        val startingPosition = text.indexOf(zoneName)
        val spannableString = SpannableStringBuilder(text)
        spannableString.setSpan(
            CustomTypefaceSpan("", ResourcesCompat.getFont(context, R.font.gt_pressura_bold)),
            startingPosition,
            startingPosition + zoneName.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(ColorUtil.getStyleAttributeColorValue(context, R.attr.col_navy75_to_white, R.color.navy50)),
            startingPosition,
            startingPosition + zoneName.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        descriptionZone.text = spannableString
    }

    override fun setDetailsArrowVisibility(visible: Boolean) {
        detailsArrow.setVisibility(visible)
    }

    override fun setProgressDescriptionVisibility(visible: Boolean) {
        progressDescription.setVisibility(visible)
    }

    override fun setProgressDescriptionBackground(background: Int) {
        // background is a drawable resource id, and it is applied to progressBarContainer, not to
        // progressDescription itself.
        progressBarContainer.background = ContextCompat.getDrawable(context, background)
    }

    override fun setProgressDescriptionText(timesText: String, earnedSoFarFormatted: String) {
        // The string is formatted first, so the indexOf positions below refer to the final text
        // with both values filled in.
        val text = context.getString(R.string.streakCompletedMessageKey, timesText, earnedSoFarFormatted)
        // Each value is found by its first occurrence; if the same characters also appear earlier
        // in the template, the span lands on that earlier place.
        val startingTimesPosition = text.indexOf(timesText)
        val startingTargetPosition = text.indexOf(earnedSoFarFormatted)
        val spannableString = SpannableStringBuilder(text)
        // Only the earned amount is bolded, while the two spans below tint both values.
        spannableString.setSpan(
            CustomTypefaceSpan("", ResourcesCompat.getFont(context, R.font.gt_pressura_bold)),
            startingTargetPosition,
            startingTargetPosition + earnedSoFarFormatted.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(ColorUtil.getStyleAttributeColorValue(context, R.attr.col_navy75_to_white, R.color.navy75)),
            startingTimesPosition,
            startingTimesPosition + timesText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(ColorUtil.getStyleAttributeColorValue(context, R.attr.col_navy75_to_white, R.color.navy75)),
            startingTargetPosition,
            startingTargetPosition + earnedSoFarFormatted.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        progressDescription.text = spannableString

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Listeners are set on attach and cleared on detach, so clicks reach
        // incentiveClickListener only while the view is in a window, and the children stop holding
        // the listener after detach.
        endsInLabel.setOnClickListener(clickListener)
        cardContainer.setOnClickListener(clickListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        endsInLabel.setOnClickListener(null)
        cardContainer.setOnClickListener(null)
    }

    override fun setIncentive(incentive: Incentive) {
        // Stored for the click callback; calling this again replaces the incentive passed on later
        // clicks.
        cardIncentive = incentive
    }

    override fun setClickListener(incentiveClickListener: ((Incentive) -> Unit)?) {
        // Passing null turns clicks into no-ops without removing the click listeners from the
        // children.
        this.incentiveClickListener = incentiveClickListener
    }
}

/** Shows the view when [visible] is true, otherwise hides it as GONE. */
fun View.setVisibility(visible: Boolean) {
    // Inside IncentiveView, calls such as sideLineTop.setVisibility(visible) pick this extension
    // because the argument is a Boolean, while View's own setVisibility takes an Int. Unlike
    // setAnchorVisibility, false removes the view from the layout instead of keeping its space.
    visibility = if (visible) View.VISIBLE else View.GONE
}
