/*
 * Serializable account-deletion response type with no members.
 */
package co.ralbelix.common.domain.models

import java.io.Serializable

class DeleteAccountResponse : Serializable
