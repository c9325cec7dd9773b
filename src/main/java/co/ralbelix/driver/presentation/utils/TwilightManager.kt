/*
 * Decides day or night from the sun's position. The isNight property reads the stored coordinates.
 * It either falls back to a fixed clock window or hands the current time to the companion's pure
 * calculation. That calculation finds, for the day nearest the time, the moments on either side of
 * solar noon when the sun crosses a fixed altitude below the horizon.
 */
package co.ralbelix.driver.presentation.utils

import android.content.Context
import co.ralbelix.common.domain.interactors.SharedPrefsUseCase
import java.util.Calendar
import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToLong
import kotlin.math.sin

/**
 * Milliseconds in a day (24 × 60 × 60 × 1000).
 */
private const val DAY_MS = 86_400_000L
/**
 * Reference instant in epoch milliseconds from which isNight counts days.
 */
private const val UTC_2000 = 946_728_000_000L
/**
 * In radians, since it is passed to sin.
 */
private const val CIVIL_TWILIGHT_ALTITUDE = -0.104719755
/**
 * In radians; used with sin to turn the solar longitude into the declination.
 */
private const val OBLIQUITY = 0.40927971

/**
 * Tells whether it is night now: between civil dusk and dawn at the driver's last stored position,
 * or between 22:00 and 06:00 local time when no position is stored.
 */
class TwilightManager private constructor() {

    private val prefs = SharedPrefsUseCase()

    val isNight: Boolean
        get() {
            val latitude = prefs.getDoublePref("latitude")
            val longitude = prefs.getDoublePref("longtitude")
            // Both coordinates at zero counts as no stored position, so a real position at 0,0
            // also takes the clock fallback.
            if (latitude == 0.0 && longitude == 0.0) {
                val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                // Night covers hours 22, 23 and 0 through 5 in the device's time zone.
                return hour < 6 || hour >= 22
            }
            return isNight(System.currentTimeMillis(), latitude, longitude)
        }

    companion object {
        private val instance by lazy { TwilightManager() }

        @Suppress("UNUSED_PARAMETER")
        fun getInstance(context: Context): TwilightManager = instance

        /**
         * Solar position as in the Android framework's TwilightCalculator.
         */
        internal fun isNight(time: Long, latitude: Double, longitude: Double): Boolean {
            // Fractional days since the reference instant, negative before it.
            val daysSince2000 = (time - UTC_2000).toDouble() / DAY_MS
            val meanAnomaly = 6.240059968 + daysSince2000 * 0.01720197
            val trueAnomaly = meanAnomaly + 0.0334196 * sin(meanAnomaly) +
                    0.000349066 * sin(2 * meanAnomaly) + 0.000005236 * sin(3 * meanAnomaly)
            val solarLongitude = trueAnomaly + 1.796593063 + PI
            // Longitude as a negated fraction of a day: 90 east gives -0.25, moving the transit a
            // quarter day earlier.
            val arcLongitude = -longitude / 360
            // Rounds to the whole day whose solar transit is nearest, so sunrise and sunset come
            // from that single day.
            val n = Math.round(daysSince2000 - 0.0009 - arcLongitude).toDouble()
            val solarTransit = n + 0.0009 + arcLongitude + 0.0053 * sin(meanAnomaly) - 0.0069 * sin(2 * solarLongitude)
            val declination = asin(sin(solarLongitude) * sin(OBLIQUITY))
            val latitudeRad = latitude * PI / 180
            // Cosine of the hour angle at which the sun stands at the twilight altitude.
            val cosHourAngle = (sin(CIVIL_TWILIGHT_ALTITUDE) - sin(latitudeRad) * sin(declination)) /
                    (cos(latitudeRad) * cos(declination))
            // At or above 1 the sun never climbs to that altitude, so the whole day counts as
            // night. At or below -1 it never sinks to it, so the whole day counts as day.
            if (cosHourAngle >= 1) return true
            if (cosHourAngle <= -1) return false
            // Half the time the sun spends above the altitude, in days, since 2π radians is one
            // day. For example, a cosine of 0 gives 0.25, which is six hours on each side of
            // transit.
            val hourAngle = acos(cosHourAngle) / (2 * PI)
            val sunrise = ((solarTransit - hourAngle) * DAY_MS).roundToLong() + UTC_2000
            val sunset = ((solarTransit + hourAngle) * DAY_MS).roundToLong() + UTC_2000
            // The exact sunrise and sunset instants count as day.
            return time < sunrise || time > sunset
        }
    }
}
