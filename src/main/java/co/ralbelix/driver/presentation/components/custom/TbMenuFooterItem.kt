/*
 * A drawer footer entry with a label and an icon-font glyph, both inflated from
 * layout_menu_footer_item and filled from the isf_text and isf_iconfont XML attributes. The text
 * and iconfont properties read and write those two text views directly. Selecting the item
 * recolors both together.
 */
package co.ralbelix.driver.presentation.components.custom

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.ColorUtil
import co.ralbelix.common.presentation.utils.ContextUtils
import co.ralbelix.driver.R

/**
 * The AttributeSet is non-null, so this view can come from XML inflation but not from a Context
 * alone.
 */
class TbMenuFooterItem(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet) {
  private val itemText: TaxibeatTextView by ContextUtils.bind(this, R.id.tbMenuFooterItem_text)
  private val iconfontText: TaxibeatTextView by ContextUtils.bind(this, R.id.tbMenuFooterItem_iconfont)

  var text: String
    get() = itemText.text.toString()
    set(value) {
      itemText.text = value
    }

  var iconfont: String
    get() = iconfontText.text.toString()
    set(value) {
      iconfontText.text = value
    }

  init {
    inflate(context, R.layout.layout_menu_footer_item, this)
    initViews(attributeSet)
  }

  private fun initViews(attributeSet: AttributeSet) {
    context.obtainStyledAttributes(attributeSet, R.styleable.TbMenuFooterItem).run {
      val textString = getString(R.styleable.TbMenuFooterItem_isf_text)
      val iconfontString = getString(R.styleable.TbMenuFooterItem_isf_iconfont)
      // Both strings are read before recycle, so the TypedArray is not touched after release, and
      // a missing attribute leaves the layout's own text.
      recycle()
      textString?.let {
        text = it
      }
      iconfontString?.let {
        iconfont = it
      }
    }
  }

  override fun setSelected(selected: Boolean) {
    super.setSelected(selected)
    // Selected items use white; otherwise the color comes from ColorUtil using the
    // drawerFooterTextColor theme attribute and navy75.
    val textColor = if (selected) {
      ContextCompat.getColor(context, R.color.white)
    } else {
      ColorUtil.getStyleAttributeColorValue(context, R.attr.drawerFooterTextColor, R.color.navy75)
    }
    itemText.setTextColor(textColor)
    iconfontText.setTextColor(textColor)
  }
}
