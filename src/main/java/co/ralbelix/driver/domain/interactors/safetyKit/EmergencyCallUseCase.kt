/*
 * Tells the data source that the emergency phone was called for a booking, then relays its success
 * or error through a subscriber that unregisters after the first reply.
 */
package co.ralbelix.driver.domain.interactors.safetyKit

import co.ralbelix.driver.domain.interactors.BaseUseCase
import co.ralbelix.driver.domain.models.safetyKit.EmergencyCallError
import co.ralbelix.driver.domain.models.safetyKit.EmergencyCallResponse
import co.ralbelix.driver.domain.repository.safetyKit.EmergencyDataSource

import com.squareup.otto.Subscribe

class EmergencyCallUseCase(
  private val idBooking: String,
  private val dataSource: EmergencyDataSource
) : BaseUseCase() {

  override fun setSubscriber(): Any {
    return object {
      @Subscribe
      fun onSuccess(success: EmergencyCallResponse) {
        post(success)
        unregister()
      }

      @Subscribe
      fun onError(error: EmergencyCallError) {
        post(error)
        unregister()
      }
    }
  }

  override fun onExecute() {
    // Registration comes before the data source call, so a reply posted during that call still has
    // a listener.
    registerUseCaseSubscriber()
    dataSource.emergencyPhoneCalled(idBooking)
  }
}
