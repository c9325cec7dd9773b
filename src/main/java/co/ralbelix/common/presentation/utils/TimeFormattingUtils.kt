/*
 * Converts ISO 8601 text to epoch milliseconds and renders the gap between two timestamps as an
 * hours-and-minutes label.
 */
package co.ralbelix.common.presentation.utils

import co.ralbelix.common.presentation.utils.FormatUtils.parseISO8601toEpoch
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.floor

fun parseISO8601toEpochWithoutTZ(time: String): Long {

    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
    return try {
        // Drops the last five characters, then parses the rest in the default locale; a failed
        // parse yields 0.
        val date = dateFormat.parse(time.substring(0, time.length - 5))
        date.time
    } catch (e: ParseException) {
        0
    } catch (e: NullPointerException) {
        0
    }

}

fun formatTimestampDifference(
    present: String,
    future : String,
    minutePostfix: String,
    hourPostfix: String
): String {

    val start = parseISO8601toEpoch(present)
    val end = parseISO8601toEpoch(future)
    val diff = end - start

    // A future earlier than the present is clamped to a zero-minute label.
    if (diff < 0L)
        return "0$minutePostfix"

    val minutes = toMinutes(diff)
    // Only spans above 60 minutes get hours; e.g. 5,400,000 ms is 90 minutes, which gives 1 hour
    // and 30 remaining minutes.
    if (minutes > MINUTES_IN_HOUR) {
        val hours = toHours(minutes)
        return formatMinutesAndHours(minutes - hours * MINUTES_IN_HOUR, hours, hourPostfix, minutePostfix)
    } else {
        return "${minutes}min"
    }
}

private fun formatMinutesAndHours(minutes: Int, hours: Int, hourPostfix: String, minutePostfix: String): String {
    // A whole number of hours, such as 120 minutes, omits the minutes part.
    return when (minutes > 0) {
        true -> "$hours${hourPostfix} $minutes$minutePostfix"
        false -> "${hours}h"
    }

}

private fun toMinutes(timeMs: Long) = floor((timeMs / (MILLISECONDS_IN_SECOND * SECONDS_IN_MINUTE)).toDouble()).toInt()
private fun toHours(minutes: Int) = floor(minutes / MINUTES_IN_HOUR.toDouble()).toInt()

private const val MILLISECONDS_IN_SECOND = 1000L
private const val SECONDS_IN_MINUTE = 60L
private const val MINUTES_IN_HOUR = 60
