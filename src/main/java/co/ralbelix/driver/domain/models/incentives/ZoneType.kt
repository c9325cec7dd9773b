/*
 * Kinds of area a start zone can be, plus UNKNOWN.
 */
package co.ralbelix.driver.domain.models.incentives

enum class ZoneType {
    ZONE,
    CITY,
    DISTRICT,
    UNKNOWN
}
