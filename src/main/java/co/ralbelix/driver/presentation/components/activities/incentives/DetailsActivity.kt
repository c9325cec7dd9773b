/*
 * Shows the details of one incentive as a passive screen. The activity reads an Incentive from the
 * saved state or the launching intent, hands it to DetailsPresenter, and then fills the header,
 * badge, progress, requirement and "how it works" views only when the presenter calls its setters.
 * User actions (back, toolbar back, header tap, zone button) either go to the presenter or close
 * the screen with a slide-out animation. Several setters find a substring of presenter-supplied
 * text with indexOf and put bold font and colour spans over that range, so the substring must
 * appear inside the full text.
 */
package co.ralbelix.driver.presentation.components.activities.incentives

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView

import androidx.annotation.DrawableRes
import androidx.annotation.VisibleForTesting
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible

import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.CustomToolbar
import co.ralbelix.common.presentation.components.custom.OnSingleClickListener
import co.ralbelix.common.presentation.components.custom.TaxibeatProgressBar
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.utils.ColorUtil
import co.ralbelix.driver.R
import co.ralbelix.driver.domain.models.incentives.Incentive
import co.ralbelix.driver.presentation.components.Dialogs
import co.ralbelix.driver.presentation.components.activities.TBActivity
import co.ralbelix.driver.presentation.components.custom.CustomTypefaceSpan
import co.ralbelix.driver.presentation.presenters.incentives.DetailsPresenter
import co.ralbelix.driver.presentation.screens.incentives.DetailsScreen
import co.ralbelix.driver.presentation.utils.bind

class DetailsActivity : TBActivity(), DetailsScreen {

    /**
     * Each view is looked up by id through the bind delegate, so every id listed here must exist
     * in activity_incentive_details, the layout set in onCreate.
     */
    private val headerTitle: TaxibeatTextView by bind(R.id.headerTitle)
    private val headerSubTitle: TaxibeatTextView by bind(R.id.headerSubTitle)
    private val headerAmount: TaxibeatTextView by bind(R.id.headerAmount)
    private val badgeContainer by bind<ViewGroup>(R.id.badgeContainer)
    private val badgeLabel: TaxibeatTextView by bind(R.id.badgeLabel)
    private val badgeIcon: ImageView by bind(R.id.badgeIcon)
    private val progressHeader: TaxibeatTextView by bind(R.id.progressHeader)
    private val progressContainer by bind<ViewGroup>(R.id.progressContainer)
    private val progressBarContainer by bind<ViewGroup>(R.id.progressBarContainer)
    private val progressLabel: TaxibeatTextView by bind(R.id.progressLabel)
    private val progressBar: TaxibeatProgressBar by bind(R.id.progressBar)
    private val progressDescription: TaxibeatTextView by bind(R.id.progressDescription)
    private val scrollContainer by bind<ScrollView>(R.id.scroll_container)
    private val iconDrive: ImageView by bind(R.id.iconDrive)
    private val descriptionDrive: TaxibeatTextView by bind(R.id.descriptionDrive)
    private val iconAvoid: ImageView by bind(R.id.iconAvoid)
    private val descriptionAvoid: TaxibeatTextView by bind(R.id.descriptionAvoid)
    private val descriptionZone: TaxibeatTextView by bind(R.id.descriptionZone)
    private val zoneButton by bind<ViewGroup>(R.id.zoneButton)
    private val zoneLabel: TaxibeatTextView by bind(R.id.zone_label)
    private val howItWorksHeader by bind<ViewGroup>(R.id.how_it_works_header)
    private val howItWorksChevron by bind<ImageView>(R.id.how_it_works_chevron)
    private val howItWorksContentsGroup by bind<Group>(R.id.how_it_works_contents_group)
    private val howItWorksIncentiveTitle: TaxibeatTextView by bind(R.id.how_it_works_incentive_title)
    private val howItWorksIncentiveDescription: TaxibeatTextView by bind(R.id.how_it_works_incentive_description)
    private val howItWorksBonusDescription: TaxibeatTextView by bind(R.id.bonus_description)

    /**
     * Held as a field so the same listener instance is attached to zoneButton in initializeViews;
     * each accepted tap is passed to presenter.onZonesButtonClicked.
     */
    private val zoneClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View?) {
            presenter.onZonesButtonClicked()
        }
    }

    /**
     * Assigned only in initializePresenter from onCreate; reading it earlier, for example from a
     * view callback, throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: DetailsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_incentive_details)
        initializePresenter(intent, savedInstanceState)
    }

    private fun initializePresenter(intent: Intent, savedState: Bundle?) {
        // A restored state takes precedence over the launching intent
        val incentive = if (savedState != null) {
            // Both branches use a non-null cast, so the bundle or intent must carry
            // EXTRA_INCENTIVE, as built by getCallingIntent or written by onSaveInstanceState; a
            // missing value makes the cast throw.
            savedState.getSerializable(EXTRA_INCENTIVE) as Incentive
        } else {
            intent.getSerializableExtra(EXTRA_INCENTIVE) as Incentive
        }
        // The presenter receives this activity as its screen, and only then is initialize given
        // the incentive.
        presenter = DetailsPresenter(this)
        presenter.initialize(incentive)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The presenter writes its state under the same key that initializePresenter reads on
        // restore, so both places must keep using EXTRA_INCENTIVE.
        presenter.saveState(outState, EXTRA_INCENTIVE)
    }

    override fun initializeViews() {
        // The toolbar's left action closes the screen with the same slide-out-to-right animation
        // that onBackPressed uses.
        val toolbar = findViewById<CustomToolbar>(R.id.toolbar)!!
        toolbar.setLeftActionClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
                overridePendingTransition(0, R.anim.slide_out_to_right)
            }
        })
        howItWorksHeader.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The activity keeps no expanded flag of its own; the group's current visibility
                // is the state, and the presenter decides whether to call showHowItWorksContents
                // or hideHowItWorksContents.
                presenter.onHowItWorksClicked(howItWorksContentsGroup.isVisible)
            }
        })

        zoneButton.setOnClickListener(zoneClickListener)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.slide_out_to_right)
    }

    override fun getCurrentPresenter(): Presenter {
        return presenter
    }

    override fun setMonetaryAmount(amount: String) {
        headerAmount.text = amount
    }

    override fun setMonetaryAmountActivated() {
        headerAmount.isActivated = true
    }

    override fun setMonetaryAmountDeactivated() {
        headerAmount.isActivated = false
    }

    override fun showHowItWorksContents() {
        howItWorksContentsGroup.visibility = View.VISIBLE
        // The scroll is posted with a 400 ms delay so that it runs after the newly visible group
        // has been laid out; scrolling at once would measure the old content height.
        scrollContainer.postDelayed({ scrollContainer.fullScroll(ScrollView.FOCUS_DOWN) }, 400)
    }

    override fun hideHowItWorksContents() {
        howItWorksContentsGroup.visibility = View.GONE
    }

    override fun setHowItWorksChevronRotation(degrees: Float) {
        howItWorksChevron.rotation = degrees
    }

    /**
     * background is a drawable resource id, resolved against this activity so that the themed
     * value applies.
     */
    override fun setHowItWorksBackground(background: Int) {
        howItWorksHeader.background = ContextCompat.getDrawable(this, background)
    }

    /**
     * When subtext is null the title is plain text. Otherwise the first match of subtext is made
     * bold and mint100. Example: text "Earn 20 bonus" with subtext "20" gives index 5, so the span
     * covers 5 to 7.
     */
    override fun setHeaderActiveTitle(text: String, subtext: String?) {
        headerTitle.text = subtext?.let {
            val index = text.indexOf(subtext)
            SpannableStringBuilder(text).apply {
                setSpan(
                    CustomTypefaceSpan(
                        "",
                        ResourcesCompat.getFont(
                            this@DetailsActivity,
                            R.font.gt_pressura_bold
                        )
                    ), index, index + subtext.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this@DetailsActivity,
                            R.color.mint100
                        )
                    ), index, index + subtext.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } ?: text
    }
    override fun setHeaderActiveSubtitle(text: String) {
        headerSubTitle.text = text
    }

    /**
     * The whole upcoming title is bold, with no colour span, unlike the active title.
     */
    override fun setHeaderUpcomingTitle(text: String) {
        val font = ResourcesCompat.getFont(this, R.font.gt_pressura_bold)
        headerTitle.text = SpannableStringBuilder(text).apply {
            setSpan(CustomTypefaceSpan("", font), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * The text before subtext gets the colour read from R.color.navy50, the subtext gets the
     * themed navy75_to_navy10 colour (R.color.navy75 if the attribute cannot be resolved), and any
     * text after the subtext keeps the view's default colour. Example: text "Starts Monday" with
     * subtext "Monday" colours 0 to 7 one way and 7 to 13 the other.
     */
    override fun setHeaderUpcomingSubTitle(text: String, subtext: String) {
        val navy100 = ContextCompat.getColor(this, R.color.navy50)
        val navy75 = ColorUtil.getStyleAttributeColorValue(this, R.attr.col_navy75_to_navy10, R.color.navy75)
        val index = text.indexOf(subtext)

        headerSubTitle.text = SpannableStringBuilder(text).apply {
            setSpan(ForegroundColorSpan(navy100), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(
                ForegroundColorSpan(navy75),
                index,
                index + subtext.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    override fun setEarningBonusDescription(description: String) {
        howItWorksBonusDescription.setText(description)
    }


    /**
     * GONE rather than INVISIBLE, so the subtitle gives up its layout space.
     */
    override fun hideSubTitle() {
        headerSubTitle.visibility = View.GONE
    }

    /**
     * Only turns the badge on; the activated state lets the container's drawables show their
     * activated variant.
     */
    override fun setBadgeActivated() {
        badgeContainer.isActivated = true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.destroy()
    }

    override fun setBadgeLabel(label: String) {
        badgeLabel.text = label
    }

    override fun setBadgeIcon(@DrawableRes icon: Int) {
        badgeIcon.setImageResource(icon)
    }

    override fun showProgressContainer() {
        // The progress container and its header are shown together; neither one is hidden again
        // anywhere in this activity.
        progressContainer.visibility = View.VISIBLE
        progressHeader.visibility = View.VISIBLE
    }

    override fun setProgressAmount(progress: Float) {
        progressBar.setProgress(progress)
    }

    /**
     * Only the part before the first delimiter is bold. Example: label "3/5" with delimiter '/'
     * gives indexOf 1, so only "3" is bold.
     */
    override fun setProgressLabel(label: String, delimiter: Char) {
        val font = ResourcesCompat.getFont(this, R.font.gt_pressura_bold)
        progressLabel.text = SpannableStringBuilder(label).apply {
            setSpan(
                CustomTypefaceSpan("", font),
                0,
                label.indexOf(delimiter),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    override fun hideProgressDescription() {
        progressDescription.visibility = View.GONE
    }

    override fun showProgressDescription() {
        progressDescription.visibility = View.VISIBLE
    }

    override fun setProgressDescriptionBackground(background: Int) {
        // Despite the method name, the drawable is set on progressBarContainer, not on
        // progressDescription.
        progressBarContainer.background = ContextCompat.getDrawable(this, background)
    }

    override fun setIncentiveProgressDescription(timesText: String, earnedSoFarFormatted: String) {
        // The string resource is formatted with both values, and each value is then found again
        // inside the result so that it can be styled. Example: if timesText "5 times" starts at
        // 10, it is coloured from 10 to 17.
        val description = getString(
            R.string.streakCompletedMessageKey,
            timesText,
            earnedSoFarFormatted
        )
        val descriptionAnchor = description.indexOf(timesText)
        val amountAnchor = description.indexOf(earnedSoFarFormatted)
        val bold = ResourcesCompat.getFont(this, R.font.gt_pressura_bold)
        val color = ColorUtil.getStyleAttributeColorValue(this, R.attr.col_navy75_to_navy10, R.color.navy75)
        progressDescription.text = SpannableStringBuilder(description).apply {
            // The earned amount gets both bold and colour, while timesText gets colour only; both
            // spans on the amount cover the same range.
            setSpan(
                CustomTypefaceSpan("", bold),
                amountAnchor,
                amountAnchor + earnedSoFarFormatted.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(color),
                descriptionAnchor,
                descriptionAnchor + timesText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(color),
                amountAnchor,
                amountAnchor + earnedSoFarFormatted.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Requirement rows are shown by making their icon and description visible together; this
     * activity has no matching hide method for the drive row.
     */
    override fun showDriveRequirements() {
        iconDrive.visibility = View.VISIBLE
        descriptionDrive.visibility = View.VISIBLE
    }

    override fun setDriveDescriptionText(rides: Int, completeXRides: String, stayOnline: String?) {
        // The styled range starts at the first occurrence of the ride count in completeXRides and
        // runs to its end. Example: rides 10 in "Complete 10 rides" gives start 9, so bold and
        // colour cover 9 to 17.
        val amountStart = completeXRides.indexOf(rides.toString())
        val bold = ResourcesCompat.getFont(this, R.font.gt_pressura_bold)
        val color = ColorUtil.getStyleAttributeColorValue(this, R.attr.col_navy75_to_navy10, R.color.navy75)
        descriptionDrive.text = SpannableStringBuilder(completeXRides).apply {
            setSpan(
                CustomTypefaceSpan("", bold),
                amountStart,
                completeXRides.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(color),
                amountStart,
                completeXRides.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // stayOnline is appended after the spans are set, and EXCLUSIVE_EXCLUSIVE spans do not
            // grow at their end, so the appended text stays unstyled.
            stayOnline?.let {
                append(stayOnline)
            }
        }
    }

    override fun showAvoidConditions() {
        iconAvoid.visibility = View.VISIBLE
        descriptionAvoid.visibility = View.VISIBLE
    }

    override fun hideAvoidConditions() {
        iconAvoid.visibility = View.GONE
        descriptionAvoid.visibility = View.GONE
    }

    override fun setAvoidDescriptionText(text: String, subTextToStyle: String) {
        // Only the first occurrence of subTextToStyle is styled, with the same bold font and
        // themed colour used for the drive description.
        val start = text.indexOf(subTextToStyle)
        val end = start + subTextToStyle.length
        val bold = ResourcesCompat.getFont(this, R.font.gt_pressura_bold)
        val color = ColorUtil.getStyleAttributeColorValue(this, R.attr.col_navy75_to_navy10, R.color.navy75)
        descriptionAvoid.text = SpannableStringBuilder(text).apply {
            setSpan(CustomTypefaceSpan("", bold), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun setZoneDescriptionText(description: String) {
        descriptionZone.text = description
    }

    override fun setZoneNames(zoneText: String) {
        zoneLabel.text = zoneText
    }

    override fun setHowItWorksIncentiveTitleSubtitle(title: String, subtitle: String) {
        howItWorksIncentiveTitle.text = title
        howItWorksIncentiveDescription.text = subtitle
    }

    /**
     * Returns the application context, which lives longer than this activity, unlike
     * getScreenContext.
     */
    override fun getAppContext(): Context = applicationContext

    override fun getScreenContext(): Context = this

    override fun showSimpleError(error: Error) {
        // Shows the error's message in a dialog tied to this activity.
        Dialogs.showErrorDialog(this, error.message)
    }

    override fun showNoInternetError() {
        Dialogs.simpleNoInternet(this)
    }

    companion object {

        /**
         * One key serves both the launching intent extra and the saved-state bundle entry.
         */
        @VisibleForTesting
        const val EXTRA_INCENTIVE = "incentive"

        /**
         * Callers should start this screen with this intent; the incentive is read back by
         * getSerializableExtra in initializePresenter, so Incentive must survive that round trip.
         */
        @JvmStatic
        fun getCallingIntent(context: Context, incentive: Incentive): Intent =
            Intent(context, DetailsActivity::class.java).putExtra(EXTRA_INCENTIVE, incentive)
    }
}
