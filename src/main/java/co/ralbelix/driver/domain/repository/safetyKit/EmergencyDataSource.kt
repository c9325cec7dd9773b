package co.ralbelix.driver.domain.repository.safetyKit

/**
 * Reports that the emergency number was called during a booking.
 */
interface EmergencyDataSource {
    fun emergencyPhoneCalled(idBooking: String)
}
