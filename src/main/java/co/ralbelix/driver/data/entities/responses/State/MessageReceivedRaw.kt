/*
 * Turns a received message's state into the ride-request view model. Booking data goes through
 * BookingMapper and the incentive goal through IncentiveGoalMapper. Fare, ETA, distance,
 * countdown, affiliate code and surge are read straight from the state payload. Missing numbers
 * become 0 and missing text becomes an empty string.
 */
package co.ralbelix.driver.data.entities.responses.State

import co.ralbelix.common.data.entities.responses.InApp.InAppNotification
import co.ralbelix.common.data.entities.responses.IncentiveGoal.IncentiveGoal
import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.driver.data.entities.mappers.BookingMapper
import co.ralbelix.driver.data.entities.mappers.IncentiveGoalMapper
import co.ralbelix.driver.domain.models.RideRequestViewState

data class MessageReceivedRaw(
    val type: String,
    val state: State,
    val payload: InAppNotification?,
    private val incentive_goal: IncentiveGoal?
) {
    fun toRideRequestViewState(timeStamp: Long): RideRequestViewState {

        val bookingMapper = BookingMapper()
        // The mapped booking may be null, so every field read from it below falls back to an empty
        // string or an empty LatLng.
        val booking = bookingMapper.transform(state.payload.booking)

        return RideRequestViewState(
            state.id,
            state.payload.receipt.rideFareWithoutPromo.amount ?: 0.0,
            state.payload.receipt.rideFareWithoutPromo.formatted ?: "",
            state.payload.booking.eta ?: 0,
            state.payload.booking.distance ?: 0.0,
            booking?.destination?.addressDetails?.address ?: "",
            booking?.destination?.zone?.name ?: "",
            booking?.origin?.addressDetails?.address ?: "",
            booking?.origin?.position ?: LatLng(),
            booking?.origin?.zone?.name ?: "",
            getSurge(),
            getSurgeFormatted(),
            state.payload.properties.countdown,
            IncentiveGoalMapper().transform(incentive_goal),
            state.payload.affiliate?.code ?: "",
            timeStamp
        )
    }

    /**
     * Only the first surge item is used. With no items, the surge is 0.0 and its formatted text is
     * empty, so an empty list never causes an index error.
     */
    private fun getSurge(): Double {
        return if (hasSurgeItems()) state.payload.receipt.surge.items[0].amount else 0.0
    }

    private fun getSurgeFormatted(): String {
        return if (hasSurgeItems()) state.payload.receipt.surge.items[0].formatted else ""
    }

    private fun hasSurgeItems(): Boolean {
        return state.payload.receipt.surge.items.isNotEmpty()
    }
}
