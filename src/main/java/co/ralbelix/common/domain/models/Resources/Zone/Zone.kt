/*
 * Holds a zone's nullable, mutable id, name and center point, and is Serializable.
 */
package co.ralbelix.common.domain.models.Resources.Zone

import co.ralbelix.common.domain.models.Location.LatLng

import java.io.Serializable

data class Zone (var id: String?,
                 var name: String?,
                 var center: LatLng?) : Serializable { }
