/*
 * Inflates a layout into itself once at construction, then renders itself off-screen: draw()
 * measures with no size limit, lays out at the measured size and paints into a new bitmap.
 * Subclasses fill the views, call draw() and report the anchor through setAnchor.
 */
package co.ralbelix.common.presentation.components.custom.pins

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes

/**
 * A pin layout that is never attached to a window: it is measured, laid out and drawn into a
 * bitmap for a map marker.
 */
abstract class CustomPinView(context: Context, @LayoutRes layout: Int) : FrameLayout(context) {

    init {
        LayoutInflater.from(context).inflate(layout, this, true)
    }

    /**
     * Sets anchor to the point of the w x h view, as fractions of its size, that sits on the
     * marker position.
     */
    protected abstract fun setAnchor(w: Int, h: Int, anchor: PointF)

    /**
     * Uses the size from the last measure, so it is only meaningful after draw(); before that both
     * sides are 0.
     */
    fun getAnchor(): PointF = PointF().also { setAnchor(measuredWidth, measuredHeight, it) }

    protected fun draw(): Bitmap {
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        measure(spec, spec)
        // Each side is raised to at least 1 because a bitmap cannot be created with a side of 0.
        val width = measuredWidth.coerceAtLeast(1)
        val height = measuredHeight.coerceAtLeast(1)
        layout(0, 0, width, height)
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
    }
}
