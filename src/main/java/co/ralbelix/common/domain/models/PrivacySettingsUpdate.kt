/*
 * Class with no members; only its type can be used or matched.
 */
package co.ralbelix.common.domain.models

class PrivacySettingsUpdate
