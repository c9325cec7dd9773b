/*
 * Carries four required Boolean flags with no defaults; toAccountSettings passes them third to
 * sixth.
 */
package co.ralbelix.driver.data.entities.responses.settings.views.account

import java.io.Serializable

data class DocumentsRaw(
    val soat_update_enabled: Boolean,
    val criminal_update_enabled: Boolean,
    val avatar_update_enabled: Boolean,
    val tag_update_enabled: Boolean
): Serializable
