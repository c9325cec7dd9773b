/*
 * Declares no members of its own beyond those inherited from TBResponse.
 */
package co.ralbelix.common.data.entities.responses.privacy

import co.ralbelix.common.data.entities.responses.TBResponse

class AccountDelete : TBResponse()
