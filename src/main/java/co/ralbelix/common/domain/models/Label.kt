/*
 * Serializable label whose type picks its display title and icon glyph; home and work use app
 * string resources for the title, and any other type shows its own name.
 */
package co.ralbelix.common.domain.models

import co.ralbelix.common.R
import co.ralbelix.common.presentation.components.Taxibeat
import java.io.Serializable

data class Label(
        var name: String?,
        var type: String?) : Serializable {

    /**
     * A label needs both a type and a name with text.
     */
    fun isEmpty() = type.isNullOrBlank() || name.isNullOrBlank()

    val title: String?
        get() = when (type) {
            // The title is read from the Taxibeat instance's application context on every access.
            TYPE_HOME -> Taxibeat.getInstance().applicationContext.getString(R.string.homeLabelKey)
            TYPE_WORK -> Taxibeat.getInstance().applicationContext.getString(R.string.workLabelKey)
            else -> name
        }

    val icon: String
        get() = when (type) {
            TYPE_HOME -> ICON_HOME
            TYPE_WORK -> ICON_WORK
            else -> ICON_CUSTOM
        }

    companion object {

        const val TYPE_HOME = "home"
        const val TYPE_WORK = "work"
        const val TYPE_CUSTOM = "custom"

        const val ICON_HOME = "u"
        const val ICON_WORK = ":"
        const val ICON_CUSTOM = "`"
    }

}
