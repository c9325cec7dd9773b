/*
 * Reports a cancelled settings dialog with location still off; never resolvable, so resolution
 * does nothing.
 */
package co.ralbelix.common.presentation.utils.location

import android.app.Activity

class UserDeniedGpsError : LocationClientError {

  override fun isResolvable(): Boolean = false

  override fun startResolution(activity: Activity, requestCode: Int) {
    // Nothing to resolve
  }
}
