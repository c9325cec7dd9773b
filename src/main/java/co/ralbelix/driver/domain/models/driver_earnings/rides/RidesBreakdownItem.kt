/*
 * Serializable base type shared by the week, day and ride entries.
 */
package co.ralbelix.driver.domain.models.driver_earnings.rides

import java.io.Serializable

abstract class RidesBreakdownItem
    : Serializable
