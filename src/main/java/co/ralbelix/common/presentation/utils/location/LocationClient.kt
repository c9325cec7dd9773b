/*
 * Drives location setup in a fixed order: initialize checks Play services, creates the fused
 * client, then tests device settings, calling onSuccess when location is usable or onError with a
 * LocationClientError otherwise. When the settings are off, it asks the settings API to check a
 * one-second high-accuracy request. A failed check produces a LocationSettingsError that the
 * caller may resolve with a dialog, and the dialog's result code comes back through
 * handleLocationDialogResult. Subclasses override onSuccess to start their work and must call
 * super so that onConnectionSuccess fires.
 */
package co.ralbelix.common.presentation.utils.location

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context

import androidx.annotation.CallSuper

import co.ralbelix.common.domain.models.Location.Location

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest

abstract class LocationClient(
  protected val context: Context,
  private val onLocation: (Location) -> Unit,
  private val onError: (LocationClientError) -> Unit,
  private val onConnectionSuccess: ((Boolean) -> Unit)? = null
) {

  /**
   * One lazily created listener is shared by the subclasses, so updates can be removed with the
   * same instance they were registered with.
   */
  protected val locationUpdatesListener by lazy { LocationUpdateListener(onLocation) }

  /**
   * Assigned only when Play services report SUCCESS; reading it before initialize has succeeded
   * throws.
   */
  protected lateinit var client: FusedLocationProviderClient

  @SuppressLint("MissingPermission") open fun initialize() {
    val googleApiAvailability = GoogleApiAvailability.getInstance()
    when (val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context)) {
      ConnectionResult.SUCCESS -> {
        client = LocationServices.getFusedLocationProviderClient(context)
        validateLocationSettings()
      }
      else -> onError.invoke(NoPlayServicesError(googleApiAvailability, resultCode))
    }
  }

  @SuppressLint("MissingPermission") private fun validateLocationSettings() {
    when {
      isGpsAndUpdatesEnabled(context) -> onSuccess(isGpsEnabled(context, true))
      else -> queryLocationSettings()
    }
  }

  private fun queryLocationSettings() {
    val request = LocationRequest.create().apply {
      this.interval = 1000
      this.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }
    val builder = LocationSettingsRequest.Builder().apply {
      addLocationRequest(request)
      setAlwaysShow(true)
    }
    val task = LocationServices.getSettingsClient(context).checkLocationSettings(builder.build())

    task.addOnSuccessListener { onSuccess(isGpsEnabled(context, true)) }

    task.addOnFailureListener { exception ->
      val error = LocationSettingsError(exception as ApiException)
      onError(error)
    }
  }

  fun handleLocationDialogResult(resultCode: Int) {
    when (resultCode) {
      Activity.RESULT_OK -> onSuccess(isGpsEnabled(context, true))
      Activity.RESULT_CANCELED -> when {
        // On cancel, setup still proceeds if either provider is on, for example GPS on with
        // network off; result codes other than OK and CANCELED are ignored.
        isGpsEnabled(context, false) -> onSuccess(isGpsEnabled(context, true))
        else -> onError(UserDeniedGpsError())
      }
    }
  }

  @CallSuper protected open fun onSuccess(highAccuracyEnabled: Boolean) {
    onConnectionSuccess?.invoke(highAccuracyEnabled)
  }
}
