/*
 * A tab view with a title and a separator, whose background drawable depends on its first and last
 * flags. The adapter sets both flags after construction. Until then the tab uses the middle
 * background and shows its separator. A first tab never shows a separator, whatever value
 * setWithSeparator is given.
 */
package co.ralbelix.driver.presentation.components.custom.views.pager

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.driver.R

class BeatViewPagerTab(context: Context, attributeSet: AttributeSet? = null) : ConstraintLayout(context, attributeSet) {

    private val titleText: TaxibeatTextView by bind(R.id.tabTitleText)
    private val separatorView: View by bind(R.id.tabSeparatorView)

    fun getTitle(): String = titleText.text.toString()

    fun setTitle(value: String) {
        titleText.text = value
    }

    private var isFirst: Boolean = false
    fun isFirst(): Boolean = isFirst
    fun setFirst(value: Boolean) {
        isFirst = value
        setWithSeparator(!value)
        updateBackgroundSelector()
    }

    private var isLast: Boolean = false
    fun isLast(): Boolean = isLast
    fun setLast(value: Boolean) {
        isLast = value
        updateBackgroundSelector()
    }

    /**
     * This is initialized while isFirst is still false, so every tab starts with withSeparator set
     * to true.
     */
    private var withSeparator: Boolean = !isFirst
    fun getWithSeparator(): Boolean = withSeparator
    fun setWithSeparator(value: Boolean) {
        if (!isFirst) {
            separatorView.visibility = if (!value) View.GONE else View.VISIBLE
            withSeparator = value
        } else {
            separatorView.visibility = View.GONE
            withSeparator = false
        }
    }

    init {
        inflate(context, R.layout.layout_beat_view_pager_tab, this)
        initViews()
    }

    private fun initViews() {
        updateBackgroundSelector()
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun updateBackgroundSelector() {
        // When both flags are set, as in a one-item pager, the single drawable is used. First
        // alone gives the first drawable, and neither flag gives the plain one.
        setBackgroundResource(
            if (isFirst && isLast) R.drawable.tb_view_pager_tab_background_selector_single
            else if (isFirst) R.drawable.tb_view_pager_tab_background_selector_first
            else if (isLast) R.drawable.tb_view_pager_tab_background_selector_last
            else R.drawable.tb_view_pager_tab_background_selector
        )
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        titleText.isSelected = selected
        // The typeface is first rebuilt from the current one at NORMAL, then BOLD or NORMAL is
        // applied as the style, so deselecting removes the bold.
        titleText.setTypeface(Typeface.create(titleText.typeface, Typeface.NORMAL), if (selected) Typeface.BOLD else Typeface.NORMAL)
    }
}
