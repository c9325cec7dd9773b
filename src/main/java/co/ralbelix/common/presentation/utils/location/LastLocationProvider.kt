/*
 * Fetches one cached location instead of continuous updates: once the base class reports usable
 * settings, it asks the fused client for its last location.
 */
package co.ralbelix.common.presentation.utils.location

import android.annotation.SuppressLint
import android.content.Context

import co.ralbelix.common.domain.models.Location.Location

class LastLocationProvider(
  context: Context,
  onLocation: (Location) -> Unit,
  onError: (LocationClientError) -> Unit
) : LocationClient(context, onLocation, onError) {

  override fun onSuccess(highAccuracyEnabled: Boolean) {
    super.onSuccess(isGpsEnabled(context, true))
    requestLastKnownLocation()
  }

  @SuppressLint("MissingPermission") private fun requestLastKnownLocation() {
    // A failed lookup goes to the same listener as a null location, so onLocation is still called
    // once.
    client.lastLocation.addOnSuccessListener(locationUpdatesListener).addOnFailureListener {
      locationUpdatesListener.onSuccess(null)
    }
  }
}
