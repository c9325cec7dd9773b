/*
 * Adds no members to Error; only its type marks this failure.
 */
package co.ralbelix.driver.domain.models.errors.incentives

import co.ralbelix.common.domain.models.errors.Error

class WeeklyIncentivesError : Error()
