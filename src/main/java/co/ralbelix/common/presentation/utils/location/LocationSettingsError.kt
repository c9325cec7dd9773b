/*
 * Wraps a failed settings check. Only RESOLUTION_REQUIRED counts as resolvable, and
 * startResolution casts to ResolvableApiException, so call it only after isResolvable returns
 * true. The dialog's result returns to the activity under requestCode.
 */
package co.ralbelix.common.presentation.utils.location

import android.app.Activity
import android.content.IntentSender

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException

class LocationSettingsError(val exception: ApiException) : LocationClientError {
  override fun isResolvable(): Boolean = exception.statusCode == CommonStatusCodes.RESOLUTION_REQUIRED

  @Throws(IntentSender.SendIntentException::class)
  override fun startResolution(activity: Activity, requestCode: Int) {
    (exception as ResolvableApiException).startResolutionForResult(activity, requestCode)
  }
}
