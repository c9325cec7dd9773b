/*
 * Serializable delete-verification result that carries no fields.
 */
package co.ralbelix.common.domain.models

import java.io.Serializable

class VerifyDeleteResponse : Serializable
