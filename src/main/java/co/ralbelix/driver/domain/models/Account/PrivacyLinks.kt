/*
 * Pairs the nullable getPrefs and setPrefs Links in a Serializable class.
 */
package co.ralbelix.driver.domain.models.Account

import co.ralbelix.common.domain.models.Link
import java.io.Serializable

class PrivacyLinks(
    val getPrefs: Link?,
    val setPrefs: Link?
): Serializable
