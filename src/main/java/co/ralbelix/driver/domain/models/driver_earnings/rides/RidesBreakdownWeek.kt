package co.ralbelix.driver.domain.models.driver_earnings.rides

data class RidesBreakdownWeek(
    var week: String = "",
    var span: String = "",
    var sum: Int = 0,
    var days: Array<RidesBreakdownDay> = emptyArray()
) : RidesBreakdownItem() {

    // Weeks are compared by their label and span only
    override fun equals(other: Any?): Boolean {
        // Sum and days are ignored, so two weeks with the same label and span are equal even if
        // their days differ.
        return other != null && other is RidesBreakdownWeek && week == other.week && span == other.span
    }
}
