/*
 * Maps actions on the earnings, balance, rides and bonuses screens to the event name strings
 * logged to Firebase Analytics. Each constant carries its event name in key, which can differ from
 * the constant name, e.g. BALANCE_SEEN uses see_my_balance.
 */
package co.ralbelix.driver.domain.models

enum class FirebaseAnalyticsEvents(val key: String) {
  EARNINGS_SEEN("see_earnings"),
  BALANCE_SEEN("see_my_balance"),
  RIDES_SEEN("see_my_rides"),
  TRANSACTION_DETAILS_SEEN("click_ride_details_from_balance"),
  RIDE_DETAILS_SEEN("click_ride_details_from_rides"),
  DAILY_EARNINGS_BREAKDOWN_SEEN("status_rngs_tap_day_info_modal"),
  WEEKLY_EARNINGS_BREAKDOWN_SEEN("status_rngs_tap_week_info_modal"),
  DAILY_EARNINGS_SEEN("status_rngs_tap_to_daily_chart"),
  WEEKLY_EARNINGS_SEEN("status_rngs_tap_to_weekly_chart"),
  PAST_WEEKS_EARNINGS_SEEN("status_rngs_tap_past_weeks_rngs"),
  MENU_ACCOUNT_HISTORY_SEEN("side_menu_rngs"),
  /**
   * Kept separate from BALANCE_SEEN, so opening the balance from a push is counted on its own.
   */
  BALANCE_SEEN_FROM_PUSH("tap_push_to_balance"),

  // Bonuses screen events
  BONUSES_VIEW_TIMELINE("bonuses_view_timeline"),
  BONUSES_VIEW_TIMELINE_MODAL("bonuses_banner_modal_shown"),
  BONUSES_DETAILS_SHOWN("bonuses_details_shown"),
  BONUSES_HOW_IT_WORKS_CLICKED("bonuses_how_it_works_clicked"),
  BONUSES_ZONE_SCREEN_VIEWED("bonuses_zone_viewed")
}
