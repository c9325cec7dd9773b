/*
 * Converts the weekly rides response into display models, one RidesBreakdownDay per server day in
 * reversed order. Each day gets a label made of a localized, uppercased weekday name and a "d/M"
 * date, along with its rides. Each ride's fields are copied only when the server sent them.
 * Weekday names are read from string resources through the application singleton.
 */
package co.ralbelix.driver.data.entities.mappers

import androidx.annotation.StringRes
import co.ralbelix.driver.R
import co.ralbelix.driver.data.entities.responses.DriverWeeklyRidesRaw
import co.ralbelix.driver.data.entities.responses.driver_rides.Day
import co.ralbelix.driver.data.entities.responses.driver_rides.Item
import co.ralbelix.driver.data.entities.responses.driver_rides.RideEarnings
import co.ralbelix.driver.data.entities.responses.driver_rides.Url
import co.ralbelix.driver.domain.models.DriverWeeklyRides
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdownDay
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdownRide
import co.ralbelix.driver.presentation.components.DriverApplication
import co.ralbelix.driver.presentation.utils.FormatUtils
import java.util.Locale

object DriverWeeklyRidesMapper {

    /**
     * Resolved on the first transform call, not when the object loads. Index 0 is Monday and index
     * 6 is Sunday.
     */
    private val DAYS: Array<String> by lazy {
        arrayOf(
            string(R.string.statsMyRidesMonday),
            string(R.string.statsMyRidesTuesday),
            string(R.string.statsMyRidesWednesday),
            string(R.string.statsMyRidesThursday),
            string(R.string.statsMyRidesFriday),
            string(R.string.statsMyRidesSaturday),
            string(R.string.statsMyRidesSunday)
        )
    }

    fun transform(response: DriverWeeklyRidesRaw): DriverWeeklyRides {
        val rides: DriverWeeklyRides = DriverWeeklyRides()
        val rideEarnings: RideEarnings? = response.ride_earnings

        // A missing earnings block or day list gives an empty DriverWeeklyRides instead of an
        // error.
        if (rideEarnings == null || rideEarnings.days == null) {
            return rides
        }

        // Days are reversed before mapping, so the output runs in the opposite order to the
        // server's list.
        val days: Array<RidesBreakdownDay> = rideEarnings.days!!.reversed().map { day: Day ->
            val rideBreakdownDay = RidesBreakdownDay()
            if (day.day != null) {
                // A null date becomes an empty string, so the label is the weekday followed by a
                // space.
                val formattedDate = day.date?.let { FormatUtils.getFormattedDateFromShort(it, "d/M") } ?: ""
                // The day number is 1-based: 3 gives index 2, which is Wednesday, producing for
                // example "WEDNESDAY 5/3". Values outside 1..7 throw an index exception.
                val activeDay = DAYS[day.day!!.toInt() - 1].uppercase(Locale.getDefault())
                rideBreakdownDay.day = "$activeDay $formattedDate"
            }
            if (day.items != null) {
                // A null items list leaves the day's rides at their RidesBreakdownDay default.
                val items: Array<RidesBreakdownRide> = day.items!!.map { item ->
                    val ride = RidesBreakdownRide()
                    // Fields that are absent keep the values RidesBreakdownRide was constructed
                    // with.
                    if (item.time != null) {
                        ride.time = item.time!!
                    }
                    if (item.address != null) {
                        ride.pickup = item.address!!
                    }
                    if (item.totalFareAmount != null) {
                        ride.amount = item.totalFareAmount!!
                    }
                    if (item.url?.href != null) {
                        ride.webViewUrl = item.url!!.href
                    }
                    ride
                }.toTypedArray()
                rideBreakdownDay.rides = items
            }
            rideBreakdownDay
        }.toTypedArray()
        rides.days = days
        return rides
    }

    /**
     * Needs DriverApplication to have been created before DAYS is first read.
     */
    private fun string(@StringRes resId: Int): String {
        return DriverApplication.getInstance().getString(resId)
    }
}
