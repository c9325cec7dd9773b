/*
 * Carries one time period's earnings as display strings, plus a numeric value and a growth
 * comparison against the previous period.
 */
package co.ralbelix.driver.domain.models.driver_earnings.chart

import co.ralbelix.driver.domain.models.DriverEarnings
import co.ralbelix.driver.presentation.utils.FormatUtils

import java.io.Serializable

/**
 * Non-null amounts start as FormatUtils.getPriceValueString("0"), while surge, tolls, referrals
 * and incentives start null; isPast defaults to true.
 */
class EarningsBreakdown(var timePeriod: String = "", var isPast: Boolean = true,
                        var toPreviousGrowth: DriverEarnings.Comparable =
                            DriverEarnings.Comparable.ZERO,
                        var growth: String = FormatUtils.getPriceValueString("0"),
                        var ridesAmount: String = FormatUtils.getPriceValueString("0"),
                        var commissionAmount: String = FormatUtils.getPriceValueString("0"),
                        var surgeAmount: String? = null, var tollsAmount: String? = null,
                        var referralsAmount: String? = null,
                        var incentivesAmount: String? = null, var value: Double = 0.0,
                        var totalAmount: String = FormatUtils.getPriceValueString("0")) : Serializable
