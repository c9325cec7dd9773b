/*
 * A ConstraintLayout menu row that inflates its own layout with a title, an optional subtitle, an
 * optional notification label and a separator, and exposes each one as a property whose setter
 * writes straight to the child view. The text properties have no backing field, so their getters
 * read the current text back from the views. The flag properties switch their view between VISIBLE
 * and GONE and keep the chosen value. During construction the layout is inflated first, then the
 * TbMenuItem XML attributes are read and applied through the same setters that code uses.
 */
package co.ralbelix.driver.presentation.components.custom

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.ColorUtil
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.driver.R

class TbMenuItem(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {

    /**
     * These delegates refer to ids inside layout_menu_item, which init inflates before initViews
     * first reads or writes any of them.
     */
    private val titleText: TaxibeatTextView by bind(R.id.tbMenuItem_title)
    private val subtitleText: TaxibeatTextView by bind(R.id.tbMenuItem_subtitle)
    private val notificationText: TaxibeatTextView by bind(R.id.tbMenuItem_notification)
    private val separatorView: View by bind(R.id.tbMenuItem_separator)
    var title: String
        set(value) {
            titleText.text = value
        }
        get() {
            return titleText.text.toString()
        }

    /**
     * The initializer stores the theme's primaryTextColor, falling back to navy100, without
     * running the setter, so the title view is only coloured once initViews assigns this property.
     */
    @ColorInt
    var titleColor: Int =
        ColorUtil.getStyleAttributeColorValue(context, R.attr.primaryTextColor, R.color.navy100)
        set(value) {
            titleText.setTextColor(value)
            field = value
        }

    var withSubtitle: Boolean = false
        set(value) {
            if (value) {
                subtitleText.visibility = View.VISIBLE
            } else {
                subtitleText.visibility = View.GONE
            }
            field = value
        }

    var subtitle: String
        set(value) {
            subtitleText.text = value
        }
        get() {
            return subtitleText.text.toString()
        }

    var withNotification: Boolean = false
        set(value) {
            if (value) {
                notificationText.visibility = View.VISIBLE
            } else {
                notificationText.visibility = View.GONE
            }
            field = value
        }

    var withBoldNotification: Boolean = false
        set(value) {
            if (value) {
                notificationText.setTypeface(notificationText.typeface, Typeface.BOLD)
            } else {
                // An already bold typeface passed with NORMAL would stay bold, so a NORMAL variant
                // is derived from the current typeface and set instead.
                notificationText.setTypeface(
                    Typeface.create(notificationText.typeface, Typeface.NORMAL),
                    Typeface.NORMAL
                )
            }
            field = value
        }

    var notification: String
        set(value) {
            notificationText.text = value
        }
        get() {
            return notificationText.text.toString()
        }

    var withSeparator = true
        set(value) {
            if (value) {
                separatorView.visibility = View.VISIBLE
            } else {
                separatorView.visibility = View.GONE
            }
            field = value
        }

    private fun initViews(attributeSet: AttributeSet) {
        //Set background selector
        setBackgroundResource(R.drawable.tb_menu_item_selector)

        // The titleColor and withSeparator locals start from the current field values, so a
        // missing attribute keeps the theme colour and the visible separator.
        var title: String? = null
        var titleColor = this.titleColor
        var withNotification = false
        var withBoldNotification = false
        var withSubtitle = false
        var withSeparator = this.withSeparator
        var subtitle: String? = null
        var notification: String? = null

        //Reading custom attributes
        val attributes = context.obtainStyledAttributes(attributeSet, R.styleable.TbMenuItem)
        title = attributes.getString(R.styleable.TbMenuItem_title)
        titleColor = attributes.getColor(R.styleable.TbMenuItem_titleColor, titleColor)
        withSubtitle = attributes.getBoolean(R.styleable.TbMenuItem_withSubtitle, withSubtitle)
        subtitle = attributes.getString(R.styleable.TbMenuItem_subtitle)
        withNotification =
            attributes.getBoolean(R.styleable.TbMenuItem_withNotification, withNotification)
        notification = attributes.getString(R.styleable.TbMenuItem_notification)
        withBoldNotification =
            attributes.getBoolean(R.styleable.TbMenuItem_withBoldNotification, withBoldNotification)
        withSeparator = attributes.getBoolean(R.styleable.TbMenuItem_withSeparator, withSeparator)
        // The TypedArray is recycled as soon as every value has been copied out, before any setter
        // runs.
        attributes.recycle()

        // getString returns null when the attribute is absent, and in that case the text from the
        // inflated layout is left in place.
        title?.let {
            this.title = it
        }
        this.titleColor = titleColor
        this.withNotification = withNotification
        this.withSubtitle = withSubtitle
        this.withSeparator = withSeparator
        // Notification text and boldness are only applied when the label is shown;
        // withNotification=false with withBoldNotification=true leaves the typeface untouched and
        // the flag false.
        if (this.withNotification) {
            notification?.let {
                this.notification = it
            }
            this.withBoldNotification = withBoldNotification
        }

        // The subtitle text is applied only when withSubtitle makes the subtitle view visible.
        if (this.withSubtitle) {
            subtitle?.let {
                this.subtitle = it
            }
        }
    }

    /**
     * Inflation must come before initViews, because every setter it calls writes to one of the
     * inflated child views.
     */
    init {
        inflate(context, R.layout.layout_menu_item, this)
        initViews(attributeSet)
    }
}
