/*
 * Analytics error with attribution text; @JvmOverloads gives Java callers a no-argument
 * constructor.
 */
package co.ralbelix.common.domain.models.errors.analytics

import co.ralbelix.common.domain.models.errors.Error

class GeneralAnalyticsError @JvmOverloads constructor(var attributionString: String = "") : Error() { }
