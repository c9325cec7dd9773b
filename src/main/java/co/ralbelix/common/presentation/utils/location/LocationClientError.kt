/*
 * Contract for location setup failures: whether the user can fix it, and how to prompt the fix.
 */
package co.ralbelix.common.presentation.utils.location

import android.app.Activity
import android.content.IntentSender

interface LocationClientError {
  fun isResolvable(): Boolean
  @Throws(IntentSender.SendIntentException::class)
  fun startResolution(activity: Activity, requestCode: Int)
}
