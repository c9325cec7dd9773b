/*
 * Custom view that shows five icon-font stars as text views and colors some of them as selected,
 * counting from either the left or the right end. The constructor inflates the layout, collects
 * the five star views in order, reads the XML attributes into the public properties and draws
 * once. The properties are plain fields, so changes made in code appear only after refresh(),
 * which passes them to redraw.
 */
package co.ralbelix.common.presentation.components.custom.RatingBar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout

import co.ralbelix.common.R
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView

import kotlin.ranges.IntProgression

class IconfontRatingBar : ConstraintLayout {

    var starSizeDp: Float = 14f
    @ColorInt var normalStarColor: Int = Color.parseColor("#808080")
    @ColorInt var selectedStarColor: Int = Color.parseColor("#000000")
    /**
     * Number of stars drawn in the selected color: values of 5 or more color all five, and zero or
     * negative values color none.
     */
    var selections: Int = 0
    var selectionOrientation: SelectionOrientation = SelectionOrientation.LEFT_TO_RIGHT

    /**
     * Indices 0 to 4 map to ratingBarStar1 to ratingBarStar5, and the orientation progressions
     * index into this array.
     */
    private var stars: Array<TaxibeatTextView> = arrayOf()

    /**
     * The only constructor takes an AttributeSet, as supplied by layout inflation.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.layout_iconfont_rating_bar_view, this)
        stars = arrayOf(
                findViewById(R.id.ratingBarStar1),
                findViewById(R.id.ratingBarStar2),
                findViewById(R.id.ratingBarStar3),
                findViewById(R.id.ratingBarStar4),
                findViewById(R.id.ratingBarStar5)
        )
        applyAttributes(attributeSet)
    }

    fun refresh() {
        redraw(
                starSizeDp, normalStarColor, selectedStarColor,
                selections, selectionOrientation
        )
    }

    private fun applyAttributes(attributeSet: AttributeSet) {
        // Each attribute falls back to the property's current value, and the typed array is
        // recycled once all have been read.
        context.obtainStyledAttributes(attributeSet, R.styleable.IconfontRatingBar).also {
            starSizeDp = it.getFloat(R.styleable.IconfontRatingBar_starSizeDp, starSizeDp)
            normalStarColor = it.getColor(R.styleable.IconfontRatingBar_normalStarColor, normalStarColor)
                    .let { color -> if (isInEditMode) it.getColor(R.styleable.IconfontRatingBar_tools_normalStarColor, color) else color }
            selectedStarColor = it.getColor(R.styleable.IconfontRatingBar_selectedStarColor, selectedStarColor)
                    .let { color -> if (isInEditMode) it.getColor(R.styleable.IconfontRatingBar_tools_selectedStarColor, color) else color }
            selections = it.getInt(R.styleable.IconfontRatingBar_selections, selections)
            // byValue returns null for an unknown integer, which keeps the current orientation.
            selectionOrientation = SelectionOrientation.byValue(it.getInt(
                    R.styleable.IconfontRatingBar_selectionOrientation, selectionOrientation.value
            )) ?: selectionOrientation
            refresh()
        }.recycle()
    }

    // Walks the stars in the orientation's order, coloring the first `selections` as selected
    private fun redraw(
            starSizeDp: Float,
            @ColorInt normalStarColor: Int,
            @ColorInt selectedStarColor: Int,
            selections: Int,
            selectionOrientation: SelectionOrientation
    ) {
        var iteratedSelections = 0
        with (selectionOrientation.progression) {
            var starPosition = first
            // The loop condition follows the sign of the step: with step 1 it runs while position
            // <= 4, and with step -1 it runs while position >= 0.
            val nextSelectionComparator: () -> Boolean =
                    if (step >= 0) ({ starPosition <= last })
                    else ({ starPosition >= last })
            while (nextSelectionComparator()) {
                stars[starPosition].apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, starSizeDp)
                    setTextColor(
                            when (iteratedSelections < selections) {
                                // Example: with RIGHT_TO_LEFT and selections 2, positions 4 and 3
                                // get the selected color and positions 2, 1 and 0 get the normal
                                // color.
                                true -> { iteratedSelections++; selectedStarColor }
                                false -> normalStarColor
                            }
                    )
                }
                starPosition += step
            }
        }
    }

    /**
     * value is the integer that the XML attribute uses, and progression gives the star indices in
     * drawing order.
     */
    enum class SelectionOrientation(
            val value: Int,
            val progression: IntProgression
    ) {
        LEFT_TO_RIGHT(0, 0..4),
        RIGHT_TO_LEFT(1, 4 downTo 0);

        companion object {
            /**
             * Maps an XML integer back to its orientation and returns null for any other number.
             */
            fun byValue(value: Int): SelectionOrientation? {
                return when (value) {
                    LEFT_TO_RIGHT.value -> LEFT_TO_RIGHT
                    RIGHT_TO_LEFT.value -> RIGHT_TO_LEFT
                    else -> null
                }
            }
        }
    }

}
