package co.ralbelix.driver.presentation.components.custom

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.driver.R

/**
 * Bubble a chart places above one of its bars; it lives in the chart's container and is positioned
 * by [showOver].
 */
class BeatGraphTooltip @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val icon: TaxibeatTextView by bind(R.id.graphTooltip_iconText)
    private val primary: TaxibeatTextView by bind(R.id.graphTooltip_primaryText)
    private val secondary: TaxibeatTextView by bind(R.id.graphTooltip_secondaryText)

    var bubbleContentDescription: CharSequence?
        get() = contentDescription
        set(value) {
            contentDescription = value
        }

    var primaryText: CharSequence
        get() = primary.text
        set(value) {
            primary.text = value
        }

    /**
     * Null hides the secondary line.
     */
    var secondaryText: CharSequence?
        get() = secondary.text
        set(value) {
            secondary.text = value
            secondary.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

    /**
     * Icon-font glyph shown before the primary text; null hides it.
     */
    var iconfont: CharSequence?
        get() = icon.text
        set(value) {
            icon.text = value
            icon.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

    var onBubbleClicked: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.beat_graph_tooltip, this, true)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.earnings_chart_vertical_margin)
        setPadding(padding, padding / 2, padding, padding / 2)
        setBackgroundColor(ContextCompat.getColor(context, R.color.navy100))
        setOnClickListener { onBubbleClicked?.invoke() }
    }

    /**
     * Centres the bubble horizontally over [anchor] and sits it on the anchor's top edge, kept
     * inside the parent, then makes it visible.
     */
    fun showOver(anchor: View) {
        val parentView = parent as? View ?: return
        val anchorLocation = IntArray(2).also { anchor.getLocationInWindow(it) }
        val parentLocation = IntArray(2).also { parentView.getLocationInWindow(it) }
        val left = anchorLocation[0] - parentLocation[0] + (anchor.width - width) / 2
        val top = anchorLocation[1] - parentLocation[1] - height
        x = left.coerceIn(0, maxOf(0, parentView.width - width)).toFloat()
        y = maxOf(0, top).toFloat()
        visibility = View.VISIBLE
    }

    fun removeSelf() {
        clearAnimation()
        (parent as? ViewGroup)?.removeView(this)
    }

    companion object {
        @JvmStatic
        fun initialLayoutParams(): ViewGroup.LayoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
