/*
 * Carries only the ride earnings for the weekly rides response, which default to null.
 */
package co.ralbelix.driver.data.entities.responses

import co.ralbelix.driver.data.entities.responses.driver_rides.RideEarnings

import java.io.Serializable

data class DriverWeeklyRidesRaw(
    var ride_earnings: RideEarnings? = null
) : DriverResponse(), Serializable
