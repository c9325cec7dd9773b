/*
 * Serializable privacy settings; @JvmOverloads lets Java callers omit trailing arguments, which
 * default to menu off and no URL.
 */
package co.ralbelix.driver.domain.models

import java.io.Serializable

class PrivacySettings @JvmOverloads constructor(
  val menuEnabled: Boolean = false,
  val privacyUrl: String? = null
) : Serializable
