/*
 * Groups the nullable links for reading and setting privacy preferences and for export and delete
 * requests.
 */
package co.ralbelix.driver.data.entities.responses

import co.ralbelix.common.data.entities.responses.LinkRaw

import java.io.Serializable

class PrivacyLinks(
    val getPreferences: LinkRaw?,
    val setPreferences: LinkRaw?,
    val requestExport: LinkRaw?,
    val requestDelete: LinkRaw?,
    val export: LinkRaw?,
    val delete: LinkRaw?
) : Serializable
