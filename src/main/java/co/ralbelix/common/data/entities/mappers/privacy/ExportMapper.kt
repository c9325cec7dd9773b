/*
 * Returns a new default domain export response for any raw response, including null.
 */
package co.ralbelix.common.data.entities.mappers.privacy

import co.ralbelix.common.domain.models.RequestExportResponse

class ExportMapper {

    fun transform(response: co.ralbelix.common.data.entities.responses.privacy.RequestExportResponse?) = if (response == null) RequestExportResponse() else RequestExportResponse()
}
