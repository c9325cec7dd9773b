/*
 * Builds the analytics parameter map for an incentive: its type name in lowercase English, and
 * "active" or "upcoming" by its isActive flag.
 */
package co.ralbelix.driver.presentation.presenters.incentives

import co.ralbelix.driver.domain.models.FirebaseAnalyticsParameters
import co.ralbelix.driver.domain.models.incentives.Incentive

import java.util.Locale

fun Incentive.getAnalyticsParameters() = mapOf(
    FirebaseAnalyticsParameters.BONUSES_TYPE.key to this.type.name.lowercase(Locale.ENGLISH),
    FirebaseAnalyticsParameters.BONUSES_STATUS.key to if (isActive) "active" else "upcoming"
)
