/*
 * Maps bonuses analytics parameters to their logged key strings, type and status.
 */
package co.ralbelix.driver.domain.models

enum class FirebaseAnalyticsParameters(val key: String) {
  BONUSES_TYPE("type"),
  BONUSES_STATUS("status")
}
