/*
 * Renders one call-to-action control that switches between four states: centered text, a centered
 * spinner, text with a spinner on the right, and text with a right icon and divider. Values from
 * XML attributes, or those collected by the Builder, go into setState. setState decides which
 * inner layout is visible, what text, color and background it shows, and whether the control
 * accepts clicks. The inner views come from the inflated main_cta_button layout, so inflation must
 * happen before the first setState call. setState can be called again later to switch to another
 * state.
 */
package co.ralbelix.common.presentation.components.custom

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import co.ralbelix.common.R
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.ContextUtils

/**
 * This class supports 4 different ways of appearance:
 *
 * 1. Plain text
 * 2. Centered loader. Not clickable
 * 3. Text with a loader on the right. Not clickable
 * 4. Text with an icon on the right
 *
 * ***** Usage with Builder *****
 * val mainCTAButton = MainClickToActionButton.Builder(this)
 *      .withText("Edit your number")
 *      .withTextColor(ContextCompat.getColor(this, R.color.white))
 *      .withBackgroundResource(R.drawable.beat_button_navy100_selector)
 *      .withContentDescription("CallUse#prefix")
 *      .withRightIconText(getString(R.string.ic_close))
 *      .withViewType(MainCTAState.CTA_VIEW)
 *      .build()
 */
class MainClickToActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    //region Constants
    enum class MainCTAState(var type: Int = 100) {
        /**
         * The type numbers are what the XML view_state attribute stores, and from maps them back,
         * so the two must stay in step.
         */
        CTA_VIEW(100),
        CENTER_LOAD_VIEW(101),
        RIGHT_LOAD_VIEW(102),
        RIGHT_IMAGE_VIEW(103);

        companion object {
            /**
             * first throws NoSuchElementException when no constant matches, so a stored value such
             * as 105 fails inflation instead of falling back, while 102 maps to RIGHT_LOAD_VIEW.
             */
            fun from(findValue: Int): MainCTAState = values().first { it.type == findValue }
        }

    }

    //region Views
    private val centerText: TaxibeatTextView by ContextUtils.bind(this, R.id.center_text)
    /**
     * These children belong to the inflated layout and are only touched from setState, which init
     * calls after inflation.
     */
    private val centerLoader: RotateLoading by ContextUtils.bind(this, R.id.center_loader)
    private val centerLayout: ConstraintLayout by ContextUtils.bind(this, R.id.center_layout)
    private val leftLayout: ConstraintLayout by ContextUtils.bind(this, R.id.left_layout)
    private val leftText: TaxibeatTextView by ContextUtils.bind(this, R.id.left_text)
    private val rightLoader: RotateLoading by ContextUtils.bind(this, R.id.right_loader)
    private val rightIcon: TaxibeatTextView by ContextUtils.bind(this, R.id.right_icon)
    private val rightDivider: View by ContextUtils.bind(this, R.id.right_divider)
    //endregion

    init {
        // Inflation comes first because the setState call at the end of init reads the bound child
        // views.
        inflate(context, R.layout.main_cta_button, this)

        // These defaults hold when no attributes are given, as with the Builder's constructor
        // call: null text, color 0 (fully transparent) and background 0, which
        // setBackgroundResource treats as removing the background. The Builder's own setState call
        // then overwrites them.
        var ctaText: String? = null
        var ctaTextColor: Int = 0
        var ctaBackgroundResource: Int = 0
        var ctaContentDescriptionText: String? = null
        var ctaRightIconText: String? = null
        var mainCTAButtonState = MainCTAState.CTA_VIEW
        attrs?.let { attributeSet ->
            val typedArray =
                context.obtainStyledAttributes(
                    attributeSet,
                    R.styleable.MainClickToActionButton
                )
            ctaText =
                typedArray.getString(R.styleable.MainClickToActionButton_main_text)
            ctaContentDescriptionText =
                typedArray.getString(R.styleable.MainClickToActionButton_content_description)
            // Falls back to white when main_color is absent, unlike the no-attributes path, which
            // keeps color 0.
            ctaTextColor = typedArray.getColor(
                R.styleable.MainClickToActionButton_main_color,
                ContextCompat.getColor(context, R.color.white)
            )
            // gray_button_normal is used when background_drawable is unset, the same fallback the
            // Builder uses, but not setState's own default.
            ctaBackgroundResource =
                typedArray.getResourceId(
                    R.styleable.MainClickToActionButton_background_drawable,
                    R.drawable.gray_button_normal
                )
            // An absent view_state reads as 100 and so yields CTA_VIEW.
            mainCTAButtonState = MainCTAState.from(
                typedArray.getInt(
                    R.styleable.MainClickToActionButton_view_state,
                    MainCTAState.CTA_VIEW.type
                )
            )
            ctaRightIconText =
                typedArray.getString(R.styleable.MainClickToActionButton_right_icon_text)
            // Recycled only after every attribute has been read, since the TypedArray must not be
            // used once it is recycled.
            typedArray.recycle()
        }
        // Animates layout changes in this container, such as inner layouts appearing or
        // disappearing when the state switches.
        layoutTransition = LayoutTransition()

        setState(
            ctaViewType = mainCTAButtonState,
            ctaText = ctaText,
            ctaTextColor = ctaTextColor,
            ctaContentDescriptionText = ctaContentDescriptionText,
            ctaBackgroundResource = ctaBackgroundResource,
            ctaRightIconText = ctaRightIconText
        )
    }

    //region Public methods

    @JvmOverloads
    fun setState(
        ctaViewType: MainCTAState = MainCTAState.CTA_VIEW,
        ctaText: String? = "",
        @ColorInt ctaTextColor: Int = ContextCompat.getColor(context, R.color.white),
        ctaContentDescriptionText: String? = "",
        ctaBackgroundResource: Int = R.drawable.beat_button_navy100_selector,
        ctaRightIconText: String? = "p",
        ctaMainTextContentDescription: String? = "",
        ctaRightButtonContentDescription: String? = ""
    ) {
        // The root description is set in every state, while each branch sets the inner text views'
        // descriptions separately.
        contentDescription = ctaContentDescriptionText
        // Each branch shows exactly one of centerLayout and leftLayout and applies the background
        // to that visible inner layout rather than to this view.
        when (ctaViewType) {
            MainCTAState.CTA_VIEW -> {
                centerLayout.visibility = View.VISIBLE
                leftLayout.visibility = View.GONE
                centerText.text = ctaText
                centerText.setTextColor(ctaTextColor)
                centerText.contentDescription = ctaMainTextContentDescription
                centerLoader.visibility = View.GONE
                // Clickable only in CTA_VIEW and RIGHT_IMAGE_VIEW, so both loading states turn
                // clicks off.
                isClickable = true
                centerLayout.setBackgroundResource(ctaBackgroundResource)
            }
            MainCTAState.CENTER_LOAD_VIEW -> {
                centerLayout.visibility = View.VISIBLE
                leftLayout.visibility = View.GONE
                // Text is cleared so only the spinner shows, and the given text color tints the
                // spinner instead.
                centerText.text = ""
                centerText.contentDescription = ""
                centerLoader.visibility = View.VISIBLE
                centerLoader.start()
                centerLoader.setColor(ctaTextColor)
                isClickable = false
                centerLayout.setBackgroundResource(ctaBackgroundResource)
            }
            MainCTAState.RIGHT_LOAD_VIEW -> {
                centerLayout.visibility = View.GONE
                leftLayout.visibility = View.VISIBLE
                leftText.text = ctaText
                leftText.contentDescription = ctaMainTextContentDescription
                leftText.setTextColor(ctaTextColor)
                // The icon and divider are hidden so the spinner takes the right slot, and
                // rightIcon keeps whatever text it had before.
                rightLoader.visibility = View.VISIBLE
                rightIcon.visibility = View.GONE
                rightDivider.visibility = View.GONE
                rightLoader.start()
                isClickable = false
                leftLayout.setBackgroundResource(ctaBackgroundResource)
            }
            MainCTAState.RIGHT_IMAGE_VIEW -> {
                centerLayout.visibility = View.GONE
                leftLayout.visibility = View.VISIBLE
                leftText.text = ctaText
                leftText.setTextColor(ctaTextColor)
                leftText.contentDescription = ctaMainTextContentDescription
                rightLoader.visibility = View.GONE
                rightIcon.visibility = View.VISIBLE
                // The icon is drawn as text in a text view and uses the same color as the main
                // text.
                rightIcon.text = ctaRightIconText
                rightIcon.contentDescription = ctaRightButtonContentDescription
                rightIcon.setTextColor(ctaTextColor)
                rightDivider.visibility = View.VISIBLE
                isClickable = true
                leftLayout.setBackgroundResource(ctaBackgroundResource)
            }
        }
    }


    /**
     * Collects optional settings and applies them in a single setState call when build runs.
     */
    class Builder(val context: Context) {
        /**
         * The button is created together with the Builder, so every build call returns this same
         * instance, and building again restyles it.
         */
        private var mainCTAButton: MainClickToActionButton = MainClickToActionButton(context)
        private var ctaText: String? = null
        /**
         * Nullable so build can tell unset values apart and substitute white and
         * gray_button_normal.
         */
        private var ctaTextColor: Int? = null
        private var ctaContentDescriptionText: String? = null
        private var ctaBackgroundResource: Int? = null
        private var ctaRightIconText: String? = null
        /**
         * Without withViewType the button is built in the plain-text state.
         */
        private var ctaViewType: MainCTAState = MainCTAState.CTA_VIEW
        private var ctaMainTextContentDescription: String? = null
        private var ctaRightButtonContentDescription: String? = null

        fun withText(text: String) = apply { this.ctaText = text }

        fun withTextColor(textColor: Int) = apply { this.ctaTextColor = textColor }

        fun withContentDescription(contentDescriptionString: String) =
            apply { this.ctaContentDescriptionText = contentDescriptionString }

        fun withBackgroundResource(backgroundResource: Int) =
            apply { this.ctaBackgroundResource = backgroundResource }

        @Suppress("unused")
        fun withRightIconText(rightIconText: String) =
            apply { this.ctaRightIconText = rightIconText }

        fun withViewType(viewType: MainCTAState) =
            apply { this.ctaViewType = viewType }

        fun build(): MainClickToActionButton {
            // Unset text and description strings are passed as null rather than falling to
            // setState's empty-string defaults, while color and background get explicit fallbacks
            // here.
            mainCTAButton.setState(
                ctaViewType = ctaViewType,
                ctaText = ctaText,
                ctaTextColor = ctaTextColor ?: ContextCompat.getColor(context, R.color.white),
                ctaContentDescriptionText = ctaContentDescriptionText,
                ctaBackgroundResource = ctaBackgroundResource ?: R.drawable.gray_button_normal,
                ctaRightIconText = ctaRightIconText,
                ctaMainTextContentDescription = ctaMainTextContentDescription,
                ctaRightButtonContentDescription = ctaRightButtonContentDescription
            )
            return mainCTAButton
        }
    }
}
