/*
 * Wraps a single text view inflated from segment_control_button and configures it from XML
 * attributes: label, initial selection, text size in pixels, background and an integer type tag.
 * Attributes are read only when an AttributeSet is present, so instances created in code keep type
 * -1 and the layout's defaults.
 */
package co.ralbelix.driver.presentation.components.custom

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.ContextUtils
import co.ralbelix.driver.R

class SegmentedControlButton @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
  : FrameLayout(context, attributeSet, defStyleAttr) {

  val mainButton: TaxibeatTextView by ContextUtils.bind(this, R.id.main_button)

  /**
   * Stays -1 when no type attribute is given.
   */
  var type = -1

  init {
    LayoutInflater.from(context).inflate(R.layout.segment_control_button, this, true)
    getAttributes(attributeSet)
  }

  private fun getAttributes(attributeSet: AttributeSet?) {

    attributeSet?.let {
      val array = context.obtainStyledAttributes(attributeSet, R.styleable.SegmentedControlButton)
      mainButton.text = array.getString(R.styleable.SegmentedControlButton_iconText)
      // The isFirstSelected flag sets selection on both the inner text view and this frame.
      mainButton.isSelected = array.getBoolean(R.styleable.SegmentedControlButton_isFirstSelected, false)
      // getDimension returns pixels, which setTextSize applies with COMPLEX_UNIT_PX, so the
      // fallback here is 4 pixels, not 4dp.
      setTextSize(array.getDimension(R.styleable.SegmentedControlButton_textSize, 4F))
      background = array.getDrawable(R.styleable.SegmentedControlButton_backgroundBtn)
      type = array.getInt(R.styleable.SegmentedControlButton_type, -1)
      isSelected = array.getBoolean(R.styleable.SegmentedControlButton_isFirstSelected, false)
      array.recycle()
    }
  }

  fun setTextSize(textSize: Float) {
    mainButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
  }

}
