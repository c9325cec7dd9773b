/*
 * Holds the account part of a settings-views response and flattens its three nested objects into
 * one AccountSettings model. toAccountSettings reads required_details, documents and tax_id
 * directly, so all three must be set when the object is built.
 */
package co.ralbelix.driver.data.entities.responses.settings.views

import co.ralbelix.driver.data.entities.responses.settings.views.account.DocumentsRaw
import co.ralbelix.driver.data.entities.responses.settings.views.account.RequiredDetailsRaw
import co.ralbelix.driver.data.entities.responses.settings.views.account.TaxIdRaw
import co.ralbelix.driver.domain.models.OAuth.Settings.views.AccountSettings
import java.io.Serializable

/**
 * The properties are private, so outside code gets this data through toAccountSettings.
 */
data class SettingsViewsAccountRaw (
    private var enabled : Boolean = true,
    private var required_details: RequiredDetailsRaw,
    private var documents: DocumentsRaw,
    private var tax_id: TaxIdRaw
) : Serializable{

    fun toAccountSettings(): AccountSettings{
        // Passes seven Booleans by position: ownership and taxi_color, then the four document
        // flags, then tax_id.enabled. Reordering AccountSettings' parameters would silently swap
        // these values.
        return AccountSettings(required_details.ownership, required_details.taxi_color, documents.soat_update_enabled, documents.criminal_update_enabled, documents.avatar_update_enabled, documents.tag_update_enabled, tax_id.enabled)
    }
}
