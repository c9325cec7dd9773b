/*
 * Streams high-accuracy updates every second once the base class reports usable settings,
 * delivered on the calling thread's looper. The requestingUpdatesInProgress flag guards
 * stopLocationUpdates, so a removal is sent only after a start.
 */
package co.ralbelix.common.presentation.utils.location

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper

import co.ralbelix.common.domain.models.Location.Location

import com.google.android.gms.location.LocationRequest

class LocationUpdater @JvmOverloads constructor(
  context: Context,
  onLocation: (Location) -> Unit,
  onError: (LocationClientError) -> Unit,
  onConnectionSuccess: ((Boolean) -> Unit)? = null
) : LocationClient(context, onLocation, onError, onConnectionSuccess) {

  var requestingUpdatesInProgress = false

  override fun onSuccess(highAccuracyEnabled: Boolean) {
    super.onSuccess(highAccuracyEnabled)
    startLocationUpdates()
  }

  @SuppressLint("MissingPermission") private fun startLocationUpdates() {
    val request = LocationRequest.create().apply {
      this.interval = 1000
      this.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }
    // The flag is set before the request is sent, so a stop that comes right after a start still
    // removes the listener.
    requestingUpdatesInProgress = true
    client.requestLocationUpdates(request, locationUpdatesListener, Looper.myLooper())
  }

  fun stopLocationUpdates() {
    if (!requestingUpdatesInProgress) return
    // The flag clears only when the removal completes, whether it succeeded or failed.
    client.removeLocationUpdates(locationUpdatesListener)
      .addOnCompleteListener { requestingUpdatesInProgress = false }
  }
}
