/*
 * Serializable wrapper around a mutable list of LocationItem entries.
 */
package co.ralbelix.common.domain.models

import java.io.Serializable
import java.util.ArrayList

class GeocodeResponse(var addresses: ArrayList<LocationItem>) : Serializable
