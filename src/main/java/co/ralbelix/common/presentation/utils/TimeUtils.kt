/*
 * Tells whether two epoch millisecond values fall on the same calendar day.
 */
package co.ralbelix.common.presentation.utils

import java.util.Calendar

fun Long.isSameDay(targetTimeMs: Long): Boolean {
    val currentCalendar = Calendar.getInstance()
    val targetCalendar = Calendar.getInstance()

    currentCalendar.timeInMillis = this
    targetCalendar.timeInMillis = targetTimeMs

    // Both calendars use the default time zone, and matching day of year and year means the same
    // date.
    return (currentCalendar.get(Calendar.DAY_OF_YEAR) == targetCalendar.get(Calendar.DAY_OF_YEAR)) &&
            (currentCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR))
}
