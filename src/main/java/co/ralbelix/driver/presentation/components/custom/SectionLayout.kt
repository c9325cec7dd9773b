/*
 * Stacks child views vertically and puts a thin colored separator between each pair of items. Each
 * item also gets a background drawable chosen by its position. Separator height, color and side
 * margin are read once in init from XML attributes, with defaults of 1dp, navy10 and 0. Views are
 * meant to go through addItem, which inserts the separator and then restyles the new last item and
 * the item before it.
 */
package co.ralbelix.driver.presentation.components.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import co.ralbelix.common.presentation.utils.ViewUtils
import co.ralbelix.driver.R

class SectionLayout @JvmOverloads constructor(
  context: Context,
  attributeSet: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : LinearLayout(context, attributeSet, defStyleAttr) {

  private lateinit var separatorProperties: SeparatorProperties

  private data class SeparatorProperties(
    val height: Int,
    @ColorInt val color: Int,
    val sidePadding: Int,
  )

  init {
    applyAttributes(attributeSet)
  }

  private fun applyAttributes(attributeSet: AttributeSet?) {
    // This runs after the LinearLayout constructor, so it overrides any orientation given in XML.
    orientation = VERTICAL
    context.obtainStyledAttributes(attributeSet, R.styleable.SectionLayout).apply {

      separatorProperties = SeparatorProperties(
        height = getDimensionPixelSize(
          R.styleable.SectionLayout_sectionLayout_separator_height,
          ViewUtils.dpToPx(this@SectionLayout.resources, 1F),
        ),
        color = getColor(
          R.styleable.SectionLayout_sectionLayout_separator_color,
          ContextCompat.getColor(context, R.color.navy10),
        ),
        sidePadding = getDimensionPixelSize(
          R.styleable.SectionLayout_sectionLayout_separator_side_padding,
          0,
        ),
      )
      recycle()
    }
  }

  fun addItem(view: View) {
    // No separator goes before the first item, so children alternate item, separator, item, and
    // items sit at even indexes.
    if (this.childCount > 0) {
      addSeparator()
    }
    addView(view)
    // Called after addView so that indexOfChild can find the view.
    setBackground(view)
  }

  private fun addSeparator() {
    addView(View(context).apply {
      val params = LayoutParams(LayoutParams.MATCH_PARENT, separatorProperties.height)
      params.setMargins(separatorProperties.sidePadding, 0, separatorProperties.sidePadding, 0)
      layoutParams = params
      setBackgroundColor(separatorProperties.color)
    })
  }

  private fun setBackground(view: View) {
    val childIndex = this.indexOfChild(view)
    when (childIndex) {
      0 -> setTopSectionItemBackground(view)
      // Example: the third item lands at index 4 with childCount 5, so it gets the bottom drawable
      // and the item at index 2 is switched to bg_section_item. The first item, at index 0, always
      // matches the branch above, even when it is also the last child.
      childCount - 1 -> setMiddleSectionItemBackground(childIndex, view)
      else -> setBottomSectionItemBackground(view)
    }
  }

  private fun setTopSectionItemBackground(item: View) {
    item.setBackgroundResource(R.drawable.bg_section_item_top)
  }

  private fun setMiddleSectionItemBackground(childIndex: Int, item: View) {
    // Step over the separator to the previous item; the first item keeps its top background
    val previousChildIndex = childIndex - 2
    if (previousChildIndex > 0) {
      getChildAt(previousChildIndex)?.setBackgroundResource(R.drawable.bg_section_item)
    }
    item.setBackgroundResource(R.drawable.bg_section_item_bottom)
  }

  private fun setBottomSectionItemBackground(item: View) {
    item.setBackgroundResource(R.drawable.bg_section_item)
  }
}
