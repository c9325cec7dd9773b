/*
 * Carries earnings stats and ride earnings from a driver response; both default to null and may be
 * absent.
 */
package co.ralbelix.driver.data.entities.responses

import co.ralbelix.driver.data.entities.responses.driver_earnings.Stats
import co.ralbelix.driver.data.entities.responses.driver_rides.RideEarnings

import java.io.Serializable

data class DriverEarningsRaw(
    var stats: Stats? = null,
    var ride_earnings: RideEarnings? = null
) : DriverResponse(), Serializable
