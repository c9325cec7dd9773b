/*
 * Top-level earnings payload that holds lists of daily and weekly entries.
 */
package co.ralbelix.driver.data.entities.responses.driver_earnings

import com.google.gson.annotations.SerializedName

/**
 * When the JSON omits these keys, pastWeeksActive falls back to 0 and both lists fall back to
 * null.
 */
data class Earnings(
    @SerializedName("past_weeks_active")
    val pastWeeksActive: Int = 0,
    @SerializedName("daily")
    val daily: List<Daily>? = null,
    @SerializedName("weekly")
    val weekly: List<Weekly>? = null,
)
