/*
 * Wraps a mutable list of privacy toggle items for a user.
 */
package co.ralbelix.common.domain.models

import java.util.ArrayList

class PrivacyUserSettings(
    val toggleItems: ArrayList<PrivacyToggleItem>
)
