/*
 * Surge value for a zone: a percentage amount plus optional day and night fill and stroke colors.
 * The computed properties turn these into display strings, and @JvmOverloads gives Java callers
 * constructors for each run of trailing defaults.
 */
package co.ralbelix.driver.domain.models.heatmaps

data class Surge @JvmOverloads constructor(
    val id: String = "",
    val amount: Int = 0,
    val colorDay: String? = null,
    val colorNight: String? = null,
    val strokeColorDay: String? = null,
    val strokeColorNight: String? = null,
) {

    /**
     * Adds a plus sign and a percent sign, so an amount of 25 gives "+25%".
     */
    val amountFormatted: String
        get() = "+$amount%"

    /**
     * Stored colors lack the leading "#"; this prefixes one and substitutes a fixed default when
     * the value is null, as do the three getters below.
     */
    val colorDayString: String
        get() = "#" + (colorDay ?: "66ffffff")

    val colorNightString: String
        get() = "#" + (colorNight ?: "66ffffff")

    val strokeColorDayString: String
        get() = "#" + (strokeColorDay ?: "ee5a23")

    val strokeColorNightString: String
        get() = "#" + (strokeColorNight ?: "ee5a23")

    /**
     * Compares the same six constructor fields as the generated equals would, in the same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Surge) return false

        return id == other.id &&
                amount == other.amount &&
                colorDay == other.colorDay &&
                colorNight == other.colorNight &&
                strokeColorDay == other.strokeColorDay &&
                strokeColorNight == other.strokeColorNight
    }

    /**
     * Null colors contribute 0, so this stays consistent with equals.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + amount
        result = 31 * result + (colorDay?.hashCode() ?: 0)
        result = 31 * result + (colorNight?.hashCode() ?: 0)
        result = 31 * result + (strokeColorDay?.hashCode() ?: 0)
        result = 31 * result + (strokeColorNight?.hashCode() ?: 0)
        return result
    }
}
