/*
 * Subclass of Error with no members of its own, giving a distinct type.
 */
package co.ralbelix.common.domain.models

import co.ralbelix.common.domain.models.errors.Error

class PrivacySetSettingsError : Error()
