/*
 * Error subtype for account deletion that adds no members.
 */
package co.ralbelix.common.domain.models

class DeleteAccountError : co.ralbelix.common.domain.models.errors.Error()
