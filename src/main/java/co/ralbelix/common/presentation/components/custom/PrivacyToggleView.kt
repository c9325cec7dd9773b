/*
 * Shows one privacy row with a title, a subtitle, a switch with on/off labels, an optional
 * underlined read-more link and a divider. The owner sets readMoreListener first and then calls
 * showPrivacyItem to fill the row. After that, setAccessibilityIds assigns index-based ids, and
 * toggleButton exposes the switch so the owner can attach listeners.
 */
package co.ralbelix.common.presentation.components.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import co.ralbelix.common.R
import co.ralbelix.common.domain.models.PrivacyToggleItem
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.bind
import co.ralbelix.common.presentation.utils.fromHtml

class PrivacyToggleView : ConstraintLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_privacy_toggle, this, true)
    }

    private val privacyToggleTitle by bind<TaxibeatTextView>(R.id.privacy_toggle_title)
    private val privacyToggleSubtitle by bind<TaxibeatTextView>(R.id.privacy_toggle_subtitle)
    private val privacyToggleCheck by bind<SwitchButton>(R.id.privacy_toggle_check)
    private val privacyToggleContainer by bind<ConstraintLayout>(R.id.privacy_toggle_container)
    private val privacyReadMoreLink by bind<TaxibeatTextView>(R.id.read_more_link)
    private val divider by bind<View>(R.id.divider)

    /**
     * This is read only when showPrivacyItem renders an item with a url, so it must be assigned
     * beforehand; setting it later does not reach the link.
     */
    var readMoreListener: View.OnClickListener? = null

    fun showPrivacyItem(
        privacyItem: PrivacyToggleItem,
        showDivider: Boolean,
        trueText: String,
        falseText: String,
        readMore: String
    ) {
        // The divider stays in the layout in both cases; only its colour switches between navy100
        // and transparent.
        if (showDivider) {
            divider.setBackgroundColor(ContextCompat.getColor(context, R.color.navy100))
        } else {
            divider.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        }
        setPrivacyItemDetails(privacyItem, trueText, falseText, readMore)
    }

    private fun setPrivacyItemDetails(
        privacyItem: PrivacyToggleItem,
        trueText: String,
        falseText: String,
        readMoreText: String
    ) {
        privacyToggleTitle.text = privacyItem.title
        privacyToggleSubtitle.text = privacyItem.subtitle
        privacyToggleCheck.value = privacyItem.currentValue
        privacyToggleCheck.setTrueText(trueText)
        privacyToggleCheck.setFalseText(falseText)

        // When url is null, the link's visibility, listener and text are left as the layout
        // defines them. The text is wrapped in <u> and parsed as HTML so that it shows underlined.
        privacyItem.url?.let {
            privacyReadMoreLink.visibility = View.VISIBLE
            privacyReadMoreLink.setOnClickListener(readMoreListener)
            privacyReadMoreLink.text = fromHtml("<u>$readMoreText</u>")
        }
    }

    val toggleButton: SwitchButton
        get() = privacyToggleCheck

    /**
     * Index 3, for example, gives permissionGroup3, permissionTitle3, permissionDesc3 and
     * readMoreLink3. The switch id depends on the switch's current value, so this must be called
     * after showPrivacyItem.
     */
    fun setAccessibilityIds(index: Int) {
        contentDescription = "permissionGroup$index"
        privacyToggleTitle.contentDescription = "permissionTitle$index"
        setSwitchContentDescription(
            "permission${if (privacyToggleCheck.value) "Enabled" else "Disabled"}Toggle$index"
        )
        privacyToggleSubtitle.contentDescription = "permissionDesc$index"
        privacyReadMoreLink.contentDescription = "readMoreLink$index"
    }

    /**
     * The list's value-changed listener also calls this to keep the Enabled/Disabled id in step
     * with the switch.
     */
    fun setSwitchContentDescription(contentDescription: String) {
        privacyToggleCheck.contentDescription = contentDescription
    }

    fun setSwitchEnabled(enabled: Boolean) {
        privacyToggleCheck.isEnabled = enabled
    }
}
