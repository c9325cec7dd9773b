/*
 * Builds a row with up to three text slots (start, title and end) inflated from section_item. The
 * constructor is private, so rows are made only through the nested Builder. The Builder collects
 * optional ItemProperties for each slot, plus a click listener and a content description for the
 * whole row. build() creates the view and applies only what was set. Each configured slot gets its
 * text, color, font, size and description and is made visible, while unset slots keep the state
 * the layout gives them.
 */
package co.ralbelix.driver.presentation.components.custom

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.FontRes
import androidx.constraintlayout.widget.ConstraintLayout
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.driver.R
import co.ralbelix.driver.presentation.utils.ContextUtils

class SectionItem private constructor(
  context: Context,
) : ConstraintLayout(context) {

  private val startItemTextView: TaxibeatTextView by ContextUtils.bind(this, R.id.tv_section_item_start)
  private val titleItemTextView: TaxibeatTextView by ContextUtils.bind(this, R.id.tv_section_item_title)
  private val endItemTextView: TaxibeatTextView by ContextUtils.bind(this, R.id.tv_section_item_end)

  /**
   * textColorRes is passed straight to setTextColor, so it must hold a resolved color int, as its
   * annotation says, not a resource id.
   */
  data class ItemProperties(
    val text: String,
    @FontRes val textTypeFaceRes: Int,
    @ColorInt val textColorRes: Int,
    val textSizeDp: Int,
    val contentDescription: String? = null,
  )

  init {
    // Inflating here puts the three text views under this view before build() first reads the
    // bound properties.
    LayoutInflater.from(context).inflate(R.layout.section_item, this)
  }

  class Builder(private val context: Context) {
    private var startProperties: ItemProperties? = null
    private var endProperties: ItemProperties? = null
    private var titleProperties: ItemProperties? = null
    private var onClickListener: ((view: View) -> Unit)? = null
    /**
     * Applies to the whole row, separate from each slot's own contentDescription.
     */
    private var contentDesc: String? = null

    /**
     * Each setter returns the builder for chaining, and calling one twice keeps only the last
     * value.
     */
    fun setStartText(properties: ItemProperties) = apply { this.startProperties = properties }

    fun setTitle(properties: ItemProperties) = apply { this.titleProperties = properties }

    fun setEndText(properties: ItemProperties) = apply { this.endProperties = properties }

    fun setOnClickListener(onClickListener: (view: View) -> Unit) = apply { this.onClickListener = onClickListener }

    fun setContentDescription(contentDescription: String) = apply { this.contentDesc = contentDescription }

    fun build(): SectionItem {
      val item = SectionItem(context)
      startProperties?.let { item.applyProperties(it, item.startItemTextView) }
      titleProperties?.let { item.applyProperties(it, item.titleItemTextView) }
      endProperties?.let { item.applyProperties(it, item.endItemTextView) }
      // The lambda is wrapped in a listener on the row itself, so a click anywhere on the row
      // calls it with the row as the view.
      onClickListener?.let { listener ->
        item.setOnClickListener { listener(it) }
      }
      contentDesc?.let { item.contentDescription = it }
      return item
    }

    private fun SectionItem.applyProperties(properties: ItemProperties, textView: TaxibeatTextView) {
      textView.apply {
        text = properties.text
        setTextColor(properties.textColorRes)
        setTypeface(properties.textTypeFaceRes)
        // textSizeDp is applied as scaled pixels, so a value of 14 renders at 14sp and follows the
        // user's font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, properties.textSizeDp.toFloat())
        // This is assigned even when null, which clears any description the layout set on that
        // text view.
        contentDescription = properties.contentDescription
        visibility = View.VISIBLE
      }
    }
  }
}
