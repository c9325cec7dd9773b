/*
 * Turns fused-provider output into domain locations for onLocation, serving both as the continuous
 * LocationCallback and as the one-shot success listener for a last-location lookup. Both paths map
 * through LocationMapper.
 */
package co.ralbelix.common.presentation.utils.location

import co.ralbelix.common.data.entities.mappers.LocationMapper

import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.OnSuccessListener

import timber.log.Timber

class LocationUpdateListener(
  private val onLocation: (co.ralbelix.common.domain.models.Location.Location) -> Unit
) : LocationCallback(), OnSuccessListener<android.location.Location> {

  override fun onLocationResult(result: LocationResult?) {
    val location = LocationMapper().transform(result?.lastLocation)
    // Continuous results are stamped with the current wall-clock time, replacing any time the
    // mapper set; the one-shot path keeps the mapper's time.
    location.time = System.currentTimeMillis()
    Timber.v("Received location. Location:$location")
    onLocation.invoke(location)
  }

  override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
    Timber.i("Location availability changed, has location: ${locationAvailability?.isLocationAvailable}")
  }

  override fun onSuccess(loc: android.location.Location?) {
    onLocation.invoke(LocationMapper().transform(loc))
  }
}
