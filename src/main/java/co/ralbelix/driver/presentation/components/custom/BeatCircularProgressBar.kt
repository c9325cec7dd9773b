/*
 * Draws a circular progress bar as two stroked arcs in the same square: a background arc and a
 * foreground arc whose sweep grows with progress between a minimum and a maximum. Each property
 * setter pushes its value into the arcs' paints or angles and calls invalidate, so the next onDraw
 * shows it. onDraw sizes a centred square from the view's smaller side and the bar width, then
 * draws the background arc and then the foreground arc into it. The init block reads XML
 * attributes through those same setters, with extra overrides applied only in the layout editor.
 * The animation helpers drive the setters with a ValueAnimator.
 */
package co.ralbelix.driver.presentation.components.custom

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.ColorInt
import co.ralbelix.driver.R
import kotlin.math.min

/**
 * A Custom Circular Progress Bar.
 */
class BeatCircularProgressBar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    styleAttribute: Int = 0,
) : View(context, attributeSet, styleAttribute) {
    /**
     * @see [ProgressType.cap]
     */
    @Suppress("unused")
    enum class ProgressType(
        val value: Int,
        val cap: Paint.Cap,
    ) {
        /**
         * The value is the integer read from the bcpb_barProgressType attribute; the cap is
         * applied to the foreground arc only.
         */
        NORMAL(0, Paint.Cap.BUTT),
        ROUNDED(1, Paint.Cap.ROUND),
        ;

        companion object {
            /**
             * Returns the first entry whose value equals the argument; init uses it to map the XML
             * integer to a type.
             */
            fun byValue(value: Int): ProgressType? = values().first { it.value == value }
        }
    }

    // region DEFINE ATTRIBUTES
    var barWidth: Float = DEFAULT_WIDTH
        set(value) {
            field = value
            // Only the paints change here; the square the arcs are drawn in is recomputed from
            // barWidth on the next onDraw.
            backgroundArc.paint.strokeWidth = barWidth
            foregroundArc.paint.strokeWidth = barWidth
            invalidate()
        }

    @ColorInt
    var barBackgroundColor: Int = DEFAULT_BACKGROUND_COLOR
        set(value) {
            field = value
            backgroundArc.paint.color = barBackgroundColor
            invalidate()
        }

    @ColorInt
    var barProgressGradientStartColor: Int = DEFAULT_PROGRESS_GRADIENT_START_COLOR
        set(value) {
            field = value
            // The gradient is rebuilt because a LinearGradient keeps the colours it was created
            // with.
            foregroundArc.paint.apply {
                color = barProgressGradientStartColor
                shader = getProgressGradient()
            }
            invalidate()
        }

    @ColorInt
    var barProgressGradientEndColor: Int = DEFAULT_PROGRESS_GRADIENT_END_COLOR
        set(value) {
            field = value
            // The end colour lives only in the gradient, so the plain paint colour is left alone.
            foregroundArc.paint.shader = getProgressGradient()
            invalidate()
        }

    var barProgressType: ProgressType = ProgressType.NORMAL
        set(value) {
            field = value
            // The background arc keeps its BUTT cap whatever type is chosen.
            foregroundArc.paint.strokeCap = barProgressType.cap
            invalidate()
        }

    var barStartAngle: Float = DEFAULT_START_ANGLE
        set(value) {
            field = value
            // The foreground sweep is recomputed because getCurrentPosition adds the start angle
            // before truncating to Int.
            backgroundArc.start = barStartAngle
            foregroundArc.apply {
                start = barStartAngle
                end = getCurrentPosition() - barStartAngle
            }
            invalidate()
        }

    var barEndAngle: Float = DEFAULT_END_ANGLE
        set(value) {
            field = value
            // barEndAngle is the background sweep and also the full-scale sweep in
            // getMovementAngle, so the foreground sweep changes with it.
            backgroundArc.end = barEndAngle
            foregroundArc.end = getCurrentPosition() - barStartAngle
            invalidate()
        }

    var barMinimum: Int = DEFAULT_MINIMUM
        set(value) {
            field = value

            // When the new minimum passes the progress, the barProgress setter clamps, recomputes
            // and invalidates. Otherwise it is done here, because the angle per unit depends on
            // the range.
            if (barProgress < barMinimum) {
                barProgress = barMinimum
            } else {
                foregroundArc.end = getCurrentPosition() - barStartAngle
                invalidate()
            }
        }

    var barMaximum: Int = DEFAULT_MAXIMUM
        set(value) {
            field = value

            // Same as the minimum setter, mirrored for the upper bound.
            if (barProgress > barMaximum) {
                barProgress = barMaximum
            } else {
                foregroundArc.end = getCurrentPosition() - barStartAngle
                invalidate()
            }
        }

    /**
     * The setter clamps into [barMinimum, barMaximum]. With 0..100, setting 150 stores 100, which
     * gives a 360 degree sweep with the defaults.
     */
    var barProgress: Int = barMinimum
        set(value) {
            field = when {
                value < barMinimum -> barMinimum
                value > barMaximum -> barMaximum
                else -> value
            }
            foregroundArc.end = getCurrentPosition() - barStartAngle
            invalidate()
        }
    // endregion

    // region DEFINE DRAWING COMPONENTS
    private val drawContent = ContentData()
    private val drawRect = RectF()
    /**
     * Both arcs are assigned in init before any setter runs; the property initializers above store
     * their values directly, without calling the setters.
     */
    private val backgroundArc: ArcData
    private val foregroundArc: ArcData
    // endregion

    init {
        // The background arc starts at barStartAngle and sweeps barEndAngle degrees.
        backgroundArc = ArcData(
            start = barStartAngle,
            end = barEndAngle,
            paint = Paint(
                ).apply {
                    color = barBackgroundColor
                    strokeWidth = barWidth
                    strokeCap = Paint.Cap.BUTT
                    style = Paint.Style.STROKE
                    shader = null
                    isAntiAlias = true
                }
        )

        // The foreground sweep follows from progress: with defaults and progress 0 it is 0.
        foregroundArc = ArcData(
            start = barStartAngle,
            end = getCurrentPosition() - barStartAngle,
            paint = Paint(
                ).apply {
                    color = barProgressGradientStartColor
                    strokeWidth = barWidth
                    strokeCap = barProgressType.cap
                    style = Paint.Style.STROKE
                    // Built while width and height are still 0, so this gradient spans a zero-size
                    // rectangle; it is rebuilt in onSizeChanged and when a gradient colour setter runs.
                    shader = getProgressGradient()
                    isAntiAlias = true
                }
        )


        // Attributes are read only when an AttributeSet is given. Each read falls back to the
        // current value, and each assignment runs the setter, so the paints and arcs stay in step.
        attributeSet?.let {
            val attr = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.BeatCircularProgressBar,
                styleAttribute,
                0
            )

            try {
                barWidth = attr.getDimension(
                    R.styleable.BeatCircularProgressBar_bcpb_barWidth,
                    barWidth
                )

                barBackgroundColor = attr.getColor(
                    R.styleable.BeatCircularProgressBar_bcpb_barBackgroundColor,
                    barBackgroundColor
                )

                // In the layout editor, the edit-mode variant overrides the value that was just
                // read.
                if (isInEditMode) {
                    barBackgroundColor = attr.getColor(
                        R.styleable.BeatCircularProgressBar_bcpb_barBackgroundColor_inEditMode,
                        barBackgroundColor
                    )
                }

                barProgressGradientStartColor = attr.getColor(
                    R.styleable.BeatCircularProgressBar_bcpb_barProgressGradientStartColor,
                    barProgressGradientStartColor
                )

                if (isInEditMode) {
                    barProgressGradientStartColor = attr.getColor(
                        R.styleable.BeatCircularProgressBar_bcpb_barProgressGradientStartColor_inEditMode,
                        barProgressGradientStartColor
                    )
                }

                barProgressGradientEndColor = attr.getColor(
                    R.styleable.BeatCircularProgressBar_bcpb_barProgressGradientEndColor,
                    barProgressGradientEndColor
                )

                if (isInEditMode) {
                    barProgressGradientEndColor = attr.getColor(
                        R.styleable.BeatCircularProgressBar_bcpb_barProgressGradientEndColor_inEditMode,
                        barProgressGradientEndColor
                    )
                }

                // A missing attribute gives 0, which maps to NORMAL.
                barProgressType = ProgressType.byValue(
                    attr.getInt(
                        R.styleable.BeatCircularProgressBar_bcpb_barProgressType,
                        0
                    )
                ) ?: barProgressType

                barStartAngle = attr.getFloat(
                    R.styleable.BeatCircularProgressBar_bcpb_barStartAngle,
                    barStartAngle
                )

                barEndAngle = attr.getFloat(
                    R.styleable.BeatCircularProgressBar_bcpb_barEndAngle,
                    barEndAngle
                )

                // The minimum and maximum are read before progress, so the XML progress is clamped
                // against the XML range.
                barMinimum = attr.getInt(R.styleable.BeatCircularProgressBar_bcpb_barMinimum, barMinimum)
                barMaximum = attr.getInt(R.styleable.BeatCircularProgressBar_bcpb_barMaximum, barMaximum)
                barProgress = attr.getInt(R.styleable.BeatCircularProgressBar_bcpb_barProgress, barProgress)

                if (isInEditMode) {
                    barProgress = attr.getInt(R.styleable.BeatCircularProgressBar_bcpb_barProgress_inEditMode, barProgress)
                }
            } finally {
                // Recycling in finally releases the TypedArray even when a read throws.
                attr.recycle()
            }
        }

        invalidate()

    }

    // region PUBLIC METHODS
    /**
     * Show with delay the progress.It's just an api helper for using ValueAnimator
     */
    @Suppress("unused")
    @JvmOverloads
    fun animateToProgress(
        value: Int,
        duration: Long = 300L,
        startDelay: Long = 0L,
        interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
        autoStart: Boolean = true,
    ): Animator {
        // The animator runs from the current progress to value, and each frame goes through the
        // barProgress setter. A target outside the range is therefore clamped frame by frame. With
        // autoStart false, the caller starts the returned Animator.
        return ValueAnimator.ofInt(barProgress, value).apply {
            this.duration = duration
            this.startDelay = startDelay
            this.interpolator = interpolator
            addUpdateListener { barProgress = it.animatedValue as Int }

            if (autoStart) start()
        }
    }

    @Suppress("unused")
    fun animateBackground(
        duration: Long = 300L,
        startDelay: Long = 0L,
        interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
        autoStart: Boolean = true,
    ): Animator {
        // Animates barEndAngle from the number held in barStartAngle up to its current value: 90
        // to 360 with the defaults. Each frame also resizes the foreground sweep, because its
        // scale comes from barEndAngle.
        return ValueAnimator.ofFloat(barStartAngle, barEndAngle).apply {
            this.duration = duration
            this.startDelay = startDelay
            this.interpolator = interpolator
            addUpdateListener { barEndAngle = it.animatedValue as Float }

            if (autoStart) start()
        }
    }
    // endregion

    // region PRIVATE METHODS
    private fun updateDrawContent() {
        // Recomputed on every draw from the current size and barWidth, so it needs no size
        // callback.
        drawContent.update(barWidth, width, height)
    }

    private fun updateDrawRect() {
        // For 300x200 with barWidth 10: size 200, padding 20, radius 90, offset 180. That gives
        // left 60, top 10, right 240 and bottom 190, a square centred in the view and inset by
        // barWidth.
        drawRect.set(
            (width - drawContent.padding) / 2f - drawContent.radius + barWidth,
            (height - drawContent.padding) / 2f - drawContent.radius + barWidth,
            (width - drawContent.padding) / 2f - drawContent.radius + barWidth + drawContent.offset,
            (height - drawContent.padding) / 2f - drawContent.radius + barWidth + drawContent.offset
        )
    }

    /**
     * A diagonal gradient runs from the end colour at the bottom-right corner to the start colour
     * at the top-left, clamped outside the view.
     */
    private fun getProgressGradient(): LinearGradient =
        LinearGradient(
            width.toFloat(),
            height.toFloat(),
            0f,
            0f,
            barProgressGradientEndColor,
            barProgressGradientStartColor,
            Shader.TileMode.CLAMP
        )

    /**
     * Gives the degrees per progress unit: with defaults, 360 / (100 - 0) = 3.6.
     */
    private fun getMovementAngle() = kotlin
        .math
        .abs(barEndAngle).toDouble() / (barMaximum - barMinimum).toDouble()

    /**
     * With defaults and progress 25: (90 + 25 * 3.6).toInt() = 180, so the foreground sweep is 180
     * - 90 = 90 degrees.
     */
    private fun getCurrentPosition(): Int =
        (barStartAngle + (barProgress - barMinimum).toDouble() * getMovementAngle()).toInt()
    // endregion

    // region OVERRIDDEN METHODS
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient spans the view's bounds, so it must be rebuilt for the new width and
        // height.
        foregroundArc.paint.shader = getProgressGradient()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // drawContent must be updated first because updateDrawRect reads its padding, radius and
        // offset.
        updateDrawContent()
        updateDrawRect()

        // The background is drawn first so the foreground arc paints over it.
        backgroundArc.draw(canvas, drawRect)
        foregroundArc.draw(canvas, drawRect)
    }
    // endregion

    // region HELPERS
    data class ArcData(
        var start: Float,
        var end: Float,
        var paint: Paint,
    ) {
        /**
         * end is passed as drawArc's sweep angle, not an end angle. With useCenter false, the
         * result is an open stroked arc without lines to the centre.
         */
        fun draw(onThisCanvas: Canvas, withThisRect: RectF) {
            /**
             * Draw an arc using the attributes of the object
             */
            onThisCanvas.drawArc(withThisRect, start, end, false, paint)
        }
    }

    class ContentData {
        var size = 0f
        var padding = 0f
        var offset = 0f
        var radius = 0f

        /**
         * For a 200x200 view and barWidth 10: size 200, padding 20, offset 180, radius 90. The
         * offset is the side of the drawing square.
         */
        fun update(barWidth: Float, viewWidth: Int, viewHeight: Int) {
            size = min(viewWidth, viewHeight).toFloat()
            padding = barWidth * 2f
            offset = size - padding
            radius = (size - padding) / 2f
        }
    }
    // endregion

    companion object {
        const val DEFAULT_WIDTH = 10f
        const val DEFAULT_BACKGROUND_COLOR = Color.GRAY
        val DEFAULT_PROGRESS_GRADIENT_START_COLOR: Int = Color.parseColor("#50c878")
        val DEFAULT_PROGRESS_GRADIENT_END_COLOR: Int = Color.parseColor("#2e8b57")
        /**
         * On a Canvas, angles run clockwise from the positive x axis, so 90 starts at the bottom;
         * 360 is a full sweep.
         */
        const val DEFAULT_START_ANGLE = 90f
        const val DEFAULT_END_ANGLE = 360f
        const val DEFAULT_MINIMUM = 0
        const val DEFAULT_MAXIMUM = 100
    }
}
