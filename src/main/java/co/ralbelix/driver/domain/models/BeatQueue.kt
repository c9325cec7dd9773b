/*
 * Serializable queue area with a radius, slot counts and the driver's mutable distance.
 */
package co.ralbelix.driver.domain.models

import co.ralbelix.common.domain.models.Location.LatLng

import java.io.Serializable

class BeatQueue(
  val id: String, val name: String, val latLng: LatLng, val radius: Int,
  val maxSlots: Int, val occupiedSlots: Int, var distance: Int
) : Serializable {
  /**
   * Both checks are strict: a distance equal to the radius, or all slots taken, fails.
   */
  val isValidToEnter: Boolean
    get() = distance < radius && maxSlots > occupiedSlots
}
