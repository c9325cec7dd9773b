/*
 * Holds one flag, false unless set, which toAccountSettings passes last.
 */
package co.ralbelix.driver.data.entities.responses.settings.views.account

import java.io.Serializable

data class TaxIdRaw(
    val enabled: Boolean = false
): Serializable
