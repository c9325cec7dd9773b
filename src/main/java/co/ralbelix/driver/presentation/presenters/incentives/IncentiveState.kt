/*
 * Names three incentive states: empty week, empty day, or has incentives.
 */
package co.ralbelix.driver.presentation.presenters.incentives

enum class IncentiveState {
    EMPTY_WEEK,
    EMPTY_DAY,
    HAS_INCENTIVES
}
