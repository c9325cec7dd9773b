/*
 * Holds one ride request's fare, surge, distance, timing, place and incentive details as immutable
 * values; RequestsHandler queues these by id.
 */
package co.ralbelix.driver.domain.models

import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.driver.domain.models.IncentiveGoal.IncentiveGoal

import java.io.Serializable

/**
 * Defaults on every parameter allow a no-argument instance; Java serialization also needs LatLng
 * and IncentiveGoal to be serializable.
 */
data class RideRequestViewState(
    val id: String = "",
    val rideFare: Double = 0.0,
    val rideFareAmountFormatted: String = "",
    val eta: Int = 0,
    val distance: Double = 0.0,
    val destination: String = "",
    val destinationZone: String = "",
    val origin: String = "",
    val originPosition: LatLng = LatLng(),
    val originZone: String = "",
    val surge: Double = 0.0,
    val surgeFormatted: String = "",
    val countdownTime: Int = 0,
    val incentiveGoal: IncentiveGoal = IncentiveGoal(),
    val affiliateID: String = "",
    val receivedRequestTimestamp: Long = 0L
) : Serializable
