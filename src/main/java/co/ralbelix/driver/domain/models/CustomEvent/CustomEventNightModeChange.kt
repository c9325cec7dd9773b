/*
 * Declares an empty class with no members, usable only as a marker type.
 */
package co.ralbelix.driver.domain.models.CustomEvent

class CustomEventNightModeChange
