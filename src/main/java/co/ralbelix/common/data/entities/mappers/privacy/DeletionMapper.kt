/*
 * Turns a raw deletion request response into the domain deletion result.
 */
package co.ralbelix.common.data.entities.mappers.privacy

import co.ralbelix.common.data.entities.responses.privacy.RequestDelete
import co.ralbelix.common.domain.models.RequestDeleteResponse

class DeletionMapper {

    /**
     * Null input gives a result built from a null reference alone. A missing skipVerification
     * defaults to false, and a missing expiration defaults to 0.
     */
    fun transform(response: RequestDelete?): RequestDeleteResponse = if (response == null)
        RequestDeleteResponse(null)
    else
        RequestDeleteResponse(response.idReference, response.skipVerification ?: false, response.expiration ?: 0)
}
