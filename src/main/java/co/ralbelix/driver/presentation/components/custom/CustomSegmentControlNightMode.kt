package co.ralbelix.driver.presentation.components.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A row of SegmentedControlButton children where exactly one is selected; the buttons' type
 * attributes carry the night mode each one stands for.
 */
class CustomSegmentControlNightMode @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null)
  : LinearLayout(context, attributeSet) {

  interface CustomSegmentControlButtonSelectedListener {
    fun onCustomSegmentControlButtonSelected(selectedButton: SegmentedControlButton)
  }

  private var listener: CustomSegmentControlButtonSelectedListener? = null

  private val buttons: List<SegmentedControlButton>
    get() = (0 until childCount).map { getChildAt(it) }.filterIsInstance<SegmentedControlButton>()

  override fun onFinishInflate() {
    super.onFinishInflate()
    buttons.forEach { button ->
      button.setOnClickListener {
        select(button)
        listener?.onCustomSegmentControlButtonSelected(button)
      }
    }
  }

  fun setSegmentedButtonSelectedListener(listener: CustomSegmentControlButtonSelectedListener) {
    this.listener = listener
  }

  fun setInitialState(type: Int) {
    buttons.firstOrNull { it.type == type }?.let { select(it) }
  }

  private fun select(selected: SegmentedControlButton) {
    buttons.forEach {
      it.isSelected = it == selected
      it.mainButton.isSelected = it == selected
    }
  }
}
