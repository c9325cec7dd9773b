/*
 * Serializable holder of privacy links, toggle items and a URL, any of which may be null.
 */
package co.ralbelix.driver.domain.models.Account

import co.ralbelix.common.domain.models.PrivacyToggleItem
import java.io.Serializable
import java.util.ArrayList

class Privacy(
    val links: PrivacyLinks?,
    val toggleItems: ArrayList<PrivacyToggleItem>?,
    val privacyUrl : String?
): Serializable
