/*
 * A custom ConstraintLayout that shows a driver's rating summary: a caption for the latest-ratings
 * window, the average, the total, and one row per star level with a count and a bar. Each
 * constructor inflates R.layout.driver_rating into this view, so the child views bound by id below
 * exist before fillDetails writes to them. fillDetails unpacks one RatingDetails and passes
 * totalRatings to every star row, so each bar shows that level's share of all ratings.
 */
package co.ralbelix.driver.presentation.components.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.driver.R
import co.ralbelix.driver.presentation.utils.ContextUtils

class DriverRatingView : ConstraintLayout {
    /**
     * The child views are delegated properties resolved through ContextUtils.bind by resource id,
     * so each id must exist in the inflated layout.
     */
    private val latestRidesLabel: TaxibeatTextView by ContextUtils.bind(this, R.id.tv_driver_rating_latest_rides_label)
    private val averageRatingLabel: TaxibeatTextView by ContextUtils.bind(this, R.id.tv_driver_rating_latest_avg_rating_label)
    private val totalRatingsLabel: TaxibeatTextView by ContextUtils.bind(this, R.id.tv_driver_rating_total_ratings_label)
    private val fiveStarCount: TaxibeatTextView by ContextUtils.bind(this, R.id.tv_driver_rating_5_star_count)
    private val fiveStarProgressBar: ProgressBar by ContextUtils.bind(this, R.id.pb_driver_rating_5_star_progress)
    private val fourStarCount: TaxibeatTextView by ContextUtils.bind(this, R.id.tv_driver_rating_4_star_count)
    private val fourStarProgressBar: ProgressBar by ContextUtils.bind(this, R.id.pb_driver_rating_4_star_progress)
    private val threeStarCount: TaxibeatTextView by ContextUtils.bind(this, R.id.tv_driver_rating_3_star_count)
    private val threeStarProgressBar: ProgressBar by ContextUtils.bind(this, R.id.pb_driver_rating_3_star_progress)
    private val twoStarCount: TaxibeatTextView by ContextUtils.bind(this, R.id.tv_driver_rating_2_star_count)
    private val twoStarProgressBar: ProgressBar by ContextUtils.bind(this, R.id.pb_driver_rating_2_star_progress)
    private val oneStarCount: TaxibeatTextView by ContextUtils.bind(this, R.id.tv_driver_rating_1_star_count)
    private val oneStarProgressBar: ProgressBar by ContextUtils.bind(this, R.id.pb_driver_rating_1_star_progress)

    constructor(context: Context) : super(context) {
        inflate()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate()
    }

    private fun inflate() {
        // Passing this as the root attaches the inflated children directly to this view.
        LayoutInflater.from(context).inflate(R.layout.driver_rating, this)
    }

    fun fillDetails(ratingDetails: RatingDetails) {
        // Inside apply, the unqualified names are RatingDetails properties.
        ratingDetails.apply {
            fillLatestRatings(latestRatingsCount, latestRatingsMethod)
            fillAverageRating(averageRating)
            fillTotalRatings(totalRatings)
            // Every star row receives the same totalRatings so that the bars share one
            // denominator.
            fillFiveStarRating(fiveStarRatings, totalRatings)
            fillFourStarRating(fourStarRatings, totalRatings)
            fillThreeStarRating(threeStarRatings, totalRatings)
            fillTwoStarRating(twoStarRatings, totalRatings)
            fillOneStarRating(oneStarRatings, totalRatings)
        }
    }

    private fun fillLatestRatings(latestRidesCount: Int, ratingMethod: RatingMethod) {
        // The when is exhaustive over RatingMethod, so adding a constant to that enum requires a
        // new branch here. The count is passed as a string format argument.
        latestRidesLabel.text = when (ratingMethod) {
            RatingMethod.PAST_MONTHS -> {
                context.getString(
                    R.string.averageRatingByMonthsKey,
                    latestRidesCount.toString()
                )
            }
            RatingMethod.PAST_RIDES -> {
                context.getString(R.string.averageRatingByRidesKey, latestRidesCount.toString())
            }
        }
    }

    private fun fillAverageRating(averageRating: Float) {
        // -1f is the default averageRating in RatingDetails and is shown as "--". Any other value
        // is printed as is, for example 4.8f gives "4.8".
        averageRatingLabel.text = if (averageRating != -1f) "$averageRating" else "--"
    }

    private fun fillTotalRatings(totalRatings: Int) {
        totalRatingsLabel.text = "$totalRatings"
    }

    private fun fillFiveStarRating(rating: Int, totalRatings: Int) {
        fillStarCount(rating, fiveStarCount)
        fillStarProgress(rating, totalRatings, fiveStarProgressBar)
    }

    private fun fillFourStarRating(rating: Int, totalRatings: Int) {
        fillStarCount(rating, fourStarCount)
        fillStarProgress(rating, totalRatings, fourStarProgressBar)
    }

    private fun fillThreeStarRating(rating: Int, totalRatings: Int) {
        fillStarCount(rating, threeStarCount)
        fillStarProgress(rating, totalRatings, threeStarProgressBar)
    }

    private fun fillTwoStarRating(rating: Int, totalRatings: Int) {
        fillStarCount(rating, twoStarCount)
        fillStarProgress(rating, totalRatings, twoStarProgressBar)
    }

    private fun fillOneStarRating(rating: Int, totalRatings: Int) {
        fillStarCount(rating, oneStarCount)
        fillStarProgress(rating, totalRatings, oneStarProgressBar)
    }

    private fun fillStarCount(rating: Int, starCount: TaxibeatTextView) {
        // A count of 12 is shown as "(12)".
        starCount.text = "($rating)"
    }

    private fun fillStarProgress(rating: Int, totalRatings: Int, progressBar: ProgressBar) {
        // For example, 3 of 8 ratings gives 0.375, and 0.375 * 100 truncates to 37. If both values
        // are 0, the result is NaN, which toInt turns into 0.
        val progress: Float = rating.toFloat() / totalRatings.toFloat()
        // The value is a percentage from 0 to 100. The fraction is truncated, not rounded.
        progressBar.progress = (progress * 100).toInt()
    }

    /**
     * Holds the values for one fillDetails call. averageRating defaults to -1f, which
     * fillAverageRating displays as "--".
     */
    data class RatingDetails(
        val latestRatingsCount: Int,
        val latestRatingsMethod: RatingMethod,
        val averageRating: Float = -1f,
        val totalRatings: Int,
        val fiveStarRatings: Int,
        val fourStarRatings: Int,
        val threeStarRatings: Int,
        val twoStarRatings: Int,
        val oneStarRatings: Int,
    )

    /**
     * Chooses which caption string describes latestRatingsCount: a number of past rides or a
     * number of past months.
     */
    enum class RatingMethod {
        PAST_RIDES,
        PAST_MONTHS
    }
}
