/*
 * Adds no members to Error; only its type marks this failure.
 */
package co.ralbelix.driver.domain.models.errors

import co.ralbelix.common.domain.models.errors.Error

class DriverEarningsError : Error()
