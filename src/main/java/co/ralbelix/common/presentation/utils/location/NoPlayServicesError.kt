/*
 * Reports that Play services are unavailable, keeping the code from the availability check; both
 * resolvability and the fix dialog come from GoogleApiAvailability for that code.
 */
package co.ralbelix.common.presentation.utils.location

import android.app.Activity

import com.google.android.gms.common.GoogleApiAvailability

class NoPlayServicesError(
  private val apiAvailability: GoogleApiAvailability, private val errorCode: Int
) : LocationClientError {
  override fun isResolvable(): Boolean = apiAvailability.isUserResolvableError(errorCode)

  override fun startResolution(activity: Activity, requestCode: Int) {
    apiAvailability.getErrorDialog(activity, errorCode, requestCode).show()
  }
}
