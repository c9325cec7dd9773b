/*
 * Marks a successful analytics call and adds no data to Success.
 */
package co.ralbelix.common.domain.models.analytics

import co.ralbelix.common.domain.models.successes.Success

class GeneralAnalyticsSuccess : Success() { }
