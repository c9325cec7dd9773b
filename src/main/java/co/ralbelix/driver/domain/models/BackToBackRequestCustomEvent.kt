/*
 * Pairs an optional screen Rect with an optional customer for a back-to-back request.
 */
package co.ralbelix.driver.domain.models

import android.graphics.Rect

import co.ralbelix.driver.domain.models.State.Customer

class BackToBackRequestCustomEvent(
  var rect: Rect?,
  var customer: Customer?
)
