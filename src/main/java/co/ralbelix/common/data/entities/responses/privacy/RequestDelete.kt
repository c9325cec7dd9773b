/*
 * Gson maps three snake_case keys onto nullable fields beside those inherited from TBResponse; a
 * key missing from the body leaves its field null.
 */
package co.ralbelix.common.data.entities.responses.privacy

import co.ralbelix.common.data.entities.responses.TBResponse

import com.google.gson.annotations.SerializedName

class RequestDelete(
    @SerializedName("id_reference") val idReference: String?,
    @SerializedName("skip_code_verification") val skipVerification: Boolean?,
    @SerializedName("expires_in") val expiration: Int?
) : TBResponse()
