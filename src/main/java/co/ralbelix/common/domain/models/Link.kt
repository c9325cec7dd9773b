/*
 * Serializable value describing a link by base, path, name, optional accept header and parameters.
 */
package co.ralbelix.common.domain.models

import java.io.Serializable

data class Link (val base: String, val path:String, val name:String, val acceptHeader : String?, val params : Map<String, String>?) : Serializable
