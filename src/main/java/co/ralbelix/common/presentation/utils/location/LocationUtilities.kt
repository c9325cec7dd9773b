/*
 * Reads the system location state for the client classes, and JvmName exposes these top-level
 * functions to Java as static methods of LocationUtilities. Below KitKat it parses the
 * allowed-providers string; otherwise it reads the location mode setting.
 */
@file:JvmName("LocationUtilities")

package co.ralbelix.common.presentation.utils.location

import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.provider.Settings

import androidx.annotation.RequiresApi

import co.ralbelix.common.presentation.components.Taxibeat

/**
 * Strict mode needs the GPS and network providers plus HIGH_ACCURACY mode, while lenient mode
 * needs either provider, so GPS on with network off gives false and true respectively.
 */
fun isGpsEnabled(context: Context, requireHighAccuracy: Boolean): Boolean {
  val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
  val isGpsProviderEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
  val isNetworkProviderEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

  return when {
    requireHighAccuracy -> isGpsProviderEnabled.and(isNetworkProviderEnabled).and(isHighAccuracyEnabled())
    else -> isNetworkProviderEnabled.or(isGpsProviderEnabled)
  }
}

internal fun isGpsAndUpdatesEnabled(context: Context): Boolean {
  val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
  val isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
  return when {
    // An enabled network provider is enough; otherwise any mode except off counts, and an
    // unreadable mode of -1 falls through to false.
    isNetworkEnabled -> true
    Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT -> checkSettingsLowApi()
    else -> when (getLocationMode()) {
      Settings.Secure.LOCATION_MODE_SENSORS_ONLY,
      Settings.Secure.LOCATION_MODE_BATTERY_SAVING,
      Settings.Secure.LOCATION_MODE_HIGH_ACCURACY -> true
      Settings.Secure.LOCATION_MODE_OFF -> false
      else -> false
    }
  }
}

private fun isHighAccuracyEnabled(): Boolean =
  when {
    Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT -> checkSettingsLowApi()
    else -> when (getLocationMode()) {
      Settings.Secure.LOCATION_MODE_HIGH_ACCURACY -> true
      else -> false
    }
  }

@RequiresApi(Build.VERSION_CODES.KITKAT)
fun getLocationMode(): Int {
  var mode = -1
  // Reads from a context obtained through a static getInstance call, not from one passed in by the
  // caller.
  val context = Taxibeat.getInstance()
  try {
    mode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
  } catch (e: Settings.SettingNotFoundException) {
    // mode stays -1 when the setting is missing
  }
  return mode
}

private fun checkSettingsLowApi(): Boolean {
  val context = Taxibeat.getInstance()
  val gpsSettings: String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
  return when {
    // A null or empty providers string means nothing is allowed; otherwise a substring match on
    // the GPS provider name decides.
    gpsSettings.isNullOrEmpty() -> false
    else -> gpsSettings.contains(LocationManager.GPS_PROVIDER)
  }
}
