/*
 * Kinds of incentive; UNKNOWN is a third value beside STREAK and BLOCK.
 */
package co.ralbelix.driver.domain.models.incentives

enum class IncentiveType {
    STREAK,
    BLOCK,
    UNKNOWN
}
