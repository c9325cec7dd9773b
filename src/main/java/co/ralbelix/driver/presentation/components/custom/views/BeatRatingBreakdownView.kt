/*
 * Shows a rating summary: the average, the total count, and one count label plus one progress bar
 * for each star level from one to five. Construction inflates the layout into this view, and the
 * setters then write straight into the child views it holds. Setting total rescales every bar and
 * zeroes its progress, so set total before the five star counts.
 */
package co.ralbelix.driver.presentation.components.custom.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout

import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.driver.R
import co.ralbelix.driver.presentation.utils.ContextUtils

/**
 * The two-argument constructor lets this view be declared in XML layouts.
 */
class BeatRatingBreakdownView(context: Context, attributeSet : AttributeSet) : ConstraintLayout(context, attributeSet) {

    private val averageText : TaxibeatTextView by ContextUtils.bind(this, R.id.ratingValueText)
    private val totalText : TaxibeatTextView by ContextUtils.bind(this, R.id.ratingTotalText)
    /**
     * Index 0 is the one-star label and index 4 the five-star label, which matches the stars - 1
     * indexing in setSum.
     */
    private val starSumTexts : Array<TaxibeatTextView> by lazy {
        arrayOf(findViewById(R.id.ratingOneSumText), findViewById(R.id.ratingTwoSumText), findViewById(R.id.ratingThreeSumText), findViewById(R.id.ratingFourSumText), findViewById(R.id.ratingFiveSumText))
    }
    private val starValueBars : Array<ProgressBar> by lazy {
        arrayOf(findViewById(R.id.ratingOneProgress), findViewById(R.id.ratingTwoProgress), findViewById(R.id.ratingThreeProgress), findViewById(R.id.ratingFourProgress), findViewById(R.id.ratingFiveProgress))
    }

    /**
     * The value is shown through Double.toString, so 4.5 displays as "4.5".
     */
    var average : Double = 0.0
        set(value) {
        averageText.text = value.toString()
        field = value
    }
    var total : Int = 0
        set(value) {
        totalText.text = value.toString()
            // Resetting progress here clears any star count already set. For example, with fours =
            // 4 and then total = 10, the fourth bar ends at 0/10 while its label still reads 4.
            for (progressBar in starValueBars) {
                progressBar.max = value
                progressBar.progress = 0
            }
        field = value
    }
    var ones : Int = 0
        set(value) {
            setSum(1, value)
            field = value
        }
    var twos : Int = 0
        set(value) {
            setSum(2, value)
            field = value
        }
    var threes : Int = 0
        set(value) {
            setSum(3, value)
            field = value
        }
    var fours : Int = 0
        set(value) {
            setSum(4, value)
            field = value
        }
    var fives : Int = 0
        set(value) {
            setSum(5, value)
            field = value
        }

    /**
     * Stars must be from 1 to 5, or the arrays are indexed out of bounds. The bar fills against
     * the max taken from total, so stars = 2 with value 3 and total 12 gives bar [1] a quarter
     * fill.
     */
    private fun setSum(stars : Int, value: Int) {
        starSumTexts[stars - 1].text = value.toString()
        starValueBars[stars - 1].progress = value
    }

    init {
        LayoutInflater.from(context).inflate( R.layout.layout_rating_breakdown_view, this )

        initViews()
    }


    private fun initViews() {
    }
}
