/*
 * Converts a raw earnings response into the DriverEarnings domain model used by the earnings
 * screens. transform builds a balance, acceptance and cancellation rates, and a per-week ride
 * breakdown once, and shares them between a daily summary and a weekly summary. Each summary also
 * gets a bar chart whose y axis comes from the largest amount in its data. getBaseNumber, the
 * rounding helpers and getReadableNumber turn that largest amount into a round step size and short
 * axis labels. dailyToSummary and weeklyToSummary turn a single day or week into the overview and
 * breakdown shown for each bar.
 */
package co.ralbelix.driver.data.entities.mappers

import androidx.annotation.StringRes
import co.ralbelix.driver.R
import co.ralbelix.driver.data.entities.responses.DriverEarningsRaw
import co.ralbelix.driver.data.entities.responses.DriverWeeklyRidesRaw
import co.ralbelix.driver.data.entities.responses.driver_earnings.Daily
import co.ralbelix.driver.data.entities.responses.driver_earnings.Rate
import co.ralbelix.driver.data.entities.responses.driver_earnings.Weekly
import co.ralbelix.driver.domain.models.DriverEarnings
import co.ralbelix.driver.domain.models.driver_earnings.DailyEarningsSummary
import co.ralbelix.driver.domain.models.driver_earnings.WeeklyEarningsSummary
import co.ralbelix.driver.domain.models.driver_earnings.balance.DriverBalance
import co.ralbelix.driver.domain.models.driver_earnings.chart.AxisLabel
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsAxis
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsBar
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsBreakdown
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsChart
import co.ralbelix.driver.domain.models.driver_earnings.chart.EarningsOverview
import co.ralbelix.driver.domain.models.driver_earnings.past_weeks.PastWeekEarnings
import co.ralbelix.driver.domain.models.driver_earnings.rates.AcceptanceRates
import co.ralbelix.driver.domain.models.driver_earnings.rates.CancellationRates
import co.ralbelix.driver.domain.models.driver_earnings.rates.RateSummary
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdownWeek
import co.ralbelix.driver.presentation.components.DriverApplication
import co.ralbelix.driver.presentation.utils.FormatUtils
import java.util.NavigableMap
import java.util.TreeMap

object DriverEarningsMapper {

  /**
   * Throughout this method, index 0 of the daily and weekly lists is taken to be today and the
   * current week. The DriverBalance, the rate objects and rideBreakdown are built first because
   * both today and thisWeek hold the same instances.
   */
  fun transform(response: DriverEarningsRaw): DriverEarnings = DriverEarnings().apply {
    val balanceSummary = DriverBalance().apply {
      response.stats?.balance?.let { balance ->
        balance.amount?.let {
          // comparedToBeat records only the sign of the raw amount. The formatted string is what
          // gets shown.
          comparedToBeat = numberToComparable(it)
        }
        balance.amountFormatted?.let { this.amount = it }
      }
    }
    // Today's rates come from the first daily entry and this week's rates from the first weekly
    // entry. A missing rate leaves that field at its default.
    val acceptance = AcceptanceRates().apply {
      response.stats?.earnings?.daily?.firstOrNull()?.acceptance?.let {
        today = rateToRateSummary(it)
      }
      response.stats?.earnings?.weekly?.firstOrNull()?.acceptance?.let {
        thisWeek = rateToRateSummary(it)
      }
    }
    val cancellation = CancellationRates().apply {
      response.stats?.earnings?.daily?.firstOrNull()?.cancellation?.let {
        today = rateToRateSummary(it)
      }
      response.stats?.earnings?.weekly?.firstOrNull()?.cancellation?.let {
        thisWeek = rateToRateSummary(it)
      }
    }
    val weeksWithData = response.stats?.earnings?.weekly?.size ?: 0
    val weeksActive = response.stats?.earnings?.pastWeeksActive ?: 0
    // The number of past weeks is the smaller of pastWeeksActive and the weekly entries left after
    // the current one. For example, 5 weekly entries with 2 active weeks gives 2, while 10 active
    // weeks gives 4. With no weekly data the result is -1, so the array below is empty.
    val pastWeeks = if (weeksActive >= weeksWithData - 1) weeksWithData - 1 else weeksActive
    // The placeholders made here are all replaced in the loop. The array's length is what decides
    // which weekly entries are read.
    val rideBreakdown = Array(pastWeeks + 1) { _ -> RidesBreakdownWeek() }
    for (week in rideBreakdown.indices) {
      rideBreakdown[week] = RidesBreakdownWeek().apply {
        response.stats?.earnings?.weekly?.get(week)?.let { weekData ->
          weekData.weekStart?.let { startDate ->
            this.week = startDate
            weekData.weekEnd?.let { endDate ->
              span = FormatUtils.getFormattedDateFromShort(startDate, "d/M") + " - " + FormatUtils.getFormattedDateFromShort(endDate, "d/M")
            }
          }
          weekData.rides?.let { sum = it }
          // If is current week include list of rides
          if (week == 0 && response.ride_earnings != null) {
            // Only the current week (index 0) gets the list of individual rides, and only when
            // ride_earnings is present.
            days = DriverWeeklyRidesMapper.transform(DriverWeeklyRidesRaw(response.ride_earnings!!)).days
          }
        }
      }
    }

    // Today's summary fills its chart from the daily list. Any day missing from that list gets an
    // empty bar.
    today = DailyEarningsSummary().apply {
      driverBalance = balanceSummary
      acceptanceRates = acceptance
      cancellationRates = cancellation
      myRides = rideBreakdown

      response.stats?.earnings?.daily?.firstOrNull()?.rides?.let { rides = it }

      response.stats?.earnings?.daily?.let { daily ->
        // Store current dayOfWeek
        val dayValue = daily.firstOrNull()?.day ?: 0
        // Get highest y value of the chart
        var maxValue = 0.0
        // The y-axis top is the highest peak or total amount over all days. It stays 0.0 when no
        // amounts are present.
        daily.forEach {
          val topValue = it.top?.total?.amount
          val value = it.total?.amount
          if (topValue != null && topValue > maxValue) {
            maxValue = topValue
          }
          if (value != null && value > maxValue) {
            maxValue = value
          }
        }

        earningsChart = EarningsChart().apply {
          axis = EarningsAxis()
          axis?.x = arrayOf(
            AxisLabel(text = string(R.string.statsDetailsDaysMonday)),
            AxisLabel(text = string(R.string.statsDetailsDaysTuesday)),
            AxisLabel(text = string(R.string.statsDetailsDaysWednesday)),
            AxisLabel(text = string(R.string.statsDetailsDaysThursday)),
            AxisLabel(text = string(R.string.statsDetailsDaysFriday)),
            AxisLabel(text = string(R.string.statsDetailsDaysSaturday)),
            AxisLabel(text = string(R.string.statsDetailsDaysSunday)),
          )

          // Disable future dates
          daily.firstOrNull()?.day?.let { day ->
            axis?.x?.let { it[day - 1].focused = true }
            // Days are numbered 1 (Monday) to 7 (Sunday), so label day-1 is today's label. Indices
            // from day onward, which are the days after today, get disabled. For example, day 3
            // focuses Wednesday and disables labels 3 to 6, which are Thursday to Sunday. Day 7
            // leaves an empty range.
            val future = day
            axis?.x?.let { labels ->
              (future..labels.lastIndex).forEach {
                labels[it].enabled = false
              }
            }
          }

          // Chart boundaries
          axis?.minimumX = 0.0
          axis?.maximumX = 7.0

          // For example, a maxValue of 137.4 gives a step of 150 and y labels 0, 150 and 300. When
          // maxValue is 0, the step is 10 and the upper label stays blank, but maximumY is still
          // 20.
          val stepsize = getBaseNumber(maxValue)
          axis?.y = if (maxValue > 0) arrayOf(
            AxisLabel("0"),
            AxisLabel(getReadableNumber(stepsize)),
            AxisLabel(getReadableNumber(stepsize * 2)),
          ) else arrayOf(
            AxisLabel("0"),
            AxisLabel(""),
          )
          axis?.minimumY = 0.0
          axis?.maximumY = 2.0 * stepsize

          // There is one bar per weekday label, matched on the day field. A day with no entry uses
          // an empty Daily, so its summary fields keep their defaults.
          bars = Array(axis?.x?.size ?: 0) { index ->
            val weekDay = index + 1
            val filtered = daily.filter { it.day == weekDay }
            val data = filtered.firstOrNull() ?: Daily()

            // Only the bar whose day equals the first entry's day is current. Other bars show the
            // day's peak amount, or its total if there is no peak, as a secondary value.
            val isCurrent = data.day == dayValue
            EarningsBar(
              maxValue = 2.0 * stepsize,
              primary = dailyToSummary(daily = data, isCurrent = isCurrent),
              primaryLabel = "day${index + 1}Bar",
              // Show peak value if past day
              secondaryValue = if (!isCurrent) data.top?.total?.amount ?: data.total?.amount ?: 0.0 else 0.0,
            )
          }
        }
      }
    }
    // The weekly summary shares the same balance, rates and ride breakdown as today's summary.
    thisWeek = WeeklyEarningsSummary().apply {
      driverBalance = balanceSummary
      acceptanceRates = acceptance
      cancellationRates = cancellation
      myRides = rideBreakdown

      response.stats?.earnings?.weekly?.firstOrNull()?.rides?.let { rides = it }

      response.stats?.earnings?.weekly?.let { daily ->
        var weeks = daily
        // Current week + past 3 weeks = 4
        if (weeks.size > 4) weeks = weeks.subList(0, 4)
        // Get highest y value of the chart
        var maxValue = 0.0
        // Only the current week and up to three past weeks are charted, so the maximum is taken
        // over that trimmed list.
        weeks.forEach {
          val topValue = it.top?.total?.amount
          val value = it.total?.amount
          if (topValue != null && topValue > maxValue) {
            maxValue = topValue
          }
          if (value != null && value > maxValue) {
            maxValue = value
          }
        }

        earningsChart = EarningsChart().apply {
          val stepsize = getBaseNumber(maxValue)
          axis = EarningsAxis().apply {
            // Labels run from oldest to current. Slot i reads weeks[3 - i], so the current week
            // lands in slot 3 and is always focused. This indexing needs four weekly entries.
            x = arrayOfNulls<AxisLabel?>(4).apply {
              (this.indices).forEach { index ->
                weeks[4 - 1 - index].let {
                  val span = buildTimeSpan(startDate = it.weekStart, endDate = it.weekEnd)
                  // A past week's label stays enabled only if that week has a peak or a total.
                  val available = it.top != null || it.total != null
                  this[index] = if (index == 3) AxisLabel(text = span, focused = true) else AxisLabel(text = span, enabled = available)
                }
              }
            }.requireNoNulls()

            // Chart boundaries
            this.minimumX = 0.0
            this.maximumX = 4.0

            this.y = if (maxValue > 0) arrayOf(
              AxisLabel("0"),
              AxisLabel(getReadableNumber(stepsize)),
              AxisLabel(getReadableNumber(stepsize * 2)),
            ) else arrayOf(
              AxisLabel("0"),
              AxisLabel(""),
            )
            this.minimumY = 0.0
            this.maximumY = 2.0 * stepsize
          }

          // The bars are reversed to match the labels, so the last bar is the current week. For
          // example, with four weeks, bar 0 is weeks[3].
          bars = Array(weeks.size) { index ->
            val isCurrent = index == weeks.lastIndex
            val data = weeks.reversed()[index]
            EarningsBar(
              maxValue = 2.0 * stepsize,
              primary = weeklyToSummary(weekly = data, isCurrent = isCurrent),
              primaryLabel = "week${index + 1}Bar",
              // Show peak value if past week
              secondaryValue = if (!isCurrent) data.top?.total?.amount ?: data.total?.amount ?: 0.0 else 0.0,
            )
          }
        }
      }

      (1..(rideBreakdown.size - 1)).forEach {
        // Past weeks are indices 1 up to rideBreakdown.lastIndex, so the current week is skipped.
        // A breakdown of size 0 or 1 adds nothing. Each breakdown comes from weeklyToSummary with
        // isCurrent false, so it is marked as past.
        pastWeeksEarnings.add(
          PastWeekEarnings().apply {
            response.stats?.earnings?.weekly?.get(it)?.let { weekData ->
              timePeriod = buildTimeSpan(weekData.weekStart, weekData.weekEnd)
              weekData.rides?.let { totalRides = it }
              breakdown = weeklyToSummary(weekData).breakdown
            }
          },
        )
      }
    }
  }

  /**
   * Maps a number to POSITIVE, NEGATIVE or ZERO by its sign after converting it to Double.
   */
  private fun numberToComparable(number: Number) = if (number.toDouble() > 0) {
    DriverEarnings.Comparable.POSITIVE
  } else if (number.toDouble() < 0) {
    DriverEarnings.Comparable.NEGATIVE
  } else {
    DriverEarnings.Comparable.ZERO
  }

  /**
   * Copies only the fields that are present. isPositive is the inverse of thresholdWarning, so a
   * rate that has crossed its warning threshold is not positive.
   */
  private fun rateToRateSummary(rate: Rate): RateSummary {
    return RateSummary().apply {
      rate.percentage?.let { fraction = it }
      rate.amount?.let { value = it }
      rate.total?.let { total = it }
      rate.thresholdWarning?.let { isPositive = !it }
    }
  }

  /**
   * Keys are the lower bound of each magnitude, and inset is how many trailing digits that
   * magnitude drops. It is built lazily because the suffixes are resolved through the application
   * context the first time a label of 1000 or more is formatted.
   */
  private val LABELS: NavigableMap<Long, Label> by lazy {
    TreeMap<Long, Label>().apply {
      this[1000L] = Label(inset = 3, sign = string(R.string.statsDetailsMonetaryThousands))
      this[1000000L] = Label(inset = 6, sign = string(R.string.statsDetailsMonetaryMillions))
      this[1000000000L] = Label(inset = 9, sign = string(R.string.statsDetailsMonetaryBillions))
      this[1000000000000L] = Label(inset = 12, sign = string(R.string.statsDetailsMonetaryTrillions))
    }
  }

  /**
   * Resolves a string resource through the application singleton, so that instance must exist
   * before any chart label is built.
   */
  fun string(@StringRes res: Int): String = DriverApplication.getInstance().getString(res)

  /**
   * The defaults (inset 1, empty sign) serve as the fallback when floorEntry finds no magnitude.
   */
  data class Label(val inset: Int = 1, val sign: String = "")

  /**
   * Picks the chart step from the rounded maximum. For example, 42 becomes 40, 7 becomes 10 (the
   * minimum), 137 becomes 150, and 1780 becomes 1500.
   */
  private fun getBaseNumber(number: Double): Long {
    val value = Math.round(number)
    return when {
      value < 100 -> roundToTen(value)
      value < 1000 -> roundToFifty(value)
      else -> beautify(value)
    }
  }

  /**
   * Numbers under 1000 print as they are. Larger ones are cut to their magnitude using the
   * greatest LABELS key not above them.
   */
  private fun getReadableNumber(number: Long): String {
    return when {
      number < 1000 -> number.toString()
      else -> {
        val e = LABELS.floorEntry(number)
        val label = e?.value ?: Label()
        val numberString = number.toString()
        // For example, 1500 uses inset 3 and length 4, so the index is 1 and the prefix is "1".
        // The second digit 5 is then added after the price delimiter, followed by the thousands
        // suffix. 20000 gives prefix "20" and just the suffix. 2000 drops its zero digit.
        val substrIndex = numberString.length - 1 - (label.inset - 1)
        val substr = numberString.substring(0, substrIndex)
        when {
          substr.length > 1 -> "$substr${label.sign}"
          else -> {
            val c = numberString.toCharArray()
            val digit = c[1].toString()
            if (digit != "0") {
              "$substr${FormatUtils.getPriceDelimiter()}$digit${label.sign}"
            } else {
              "$substr${label.sign}"
            }
          }
        }
      }
    }
  }

  /**
   * Rounds to the nearest multiple of 5 but never below minimum. For example, 7 becomes 5 and 2
   * becomes 0 when the minimum is 0.
   */
  private fun roundToFive(number: Long, minimum: Long = 5): Long =
    Math.max(5 * Math.round(number / 5.0), minimum)

  private fun roundToTen(number: Long, minimum: Long = 10): Long =
    Math.max(10 * Math.round(number / 10.0), minimum)

  /**
   * Rounds to the nearest multiple of fifty, with remainders of 25 or more going up. For example,
   * 120 becomes 100 and 137 becomes 150. The last branch applies only to 25 itself, which gives 0.
   */
  private fun roundToFifty(number: Long): Long {
    val reminder = number % 50
    return when {
      reminder < 25 -> number - reminder
      number > 25 -> number + (50 - reminder)
      else -> number - 25
    }
  }

  /**
   * Keeps two significant digits, with the second one rounded to 0 or 5, then pads with zeros back
   * to the original length. For example, 1234 becomes 1000 and 1780 becomes 1500.
   */
  private fun beautify(number: Long): Long {
    // Init vars
    val c = number.toString().toCharArray()
    var firstDigit = c[0].toString().toInt()
    val b = c[1].toString().toLong()
    var secondDigit = roundToFive(b, 0).toInt()
    var length = c.size

    // If second digit needs increment
    if (secondDigit > 9) {
      secondDigit = 0
      // If first digit needs increment too
      if (firstDigit + 1 > 9) {
        // This is reached only when the first digit is 9. Setting it to 1 and adding one to the
        // length turns, for example, 9800 into 10000.
        firstDigit = +1
        length++
      } else {
        firstDigit++
      }
    }
    return "$firstDigit${secondDigit.toString()}".run {
      val result = StringBuilder(this)
      while (result.length < length) {
        result.append("0")
      }
      result.toString().toLong()
    }
  }

  /**
   * Formats both dates as day/month and joins them with " - ". This text is used for week labels,
   * past-week periods and breakdown time periods.
   */
  private fun buildTimeSpan(startDate: String?, endDate: String?): String =
    FormatUtils.getFormattedDateFromShort(startDate, "d/M") + " - " +
      FormatUtils.getFormattedDateFromShort(endDate, "d/M")

  /**
   * toPreviousGrowth comes from the sign of the comparison amount, and toPreviousAmount from the
   * sign of the total amount. The breakdown copies growth values from the overview, so those
   * fields must be set before the breakdown block runs.
   */
  private fun dailyToSummary(
    daily: Daily,
    isCurrent: Boolean = false,
  ) = EarningsOverview().apply overview@{
    this.isCurrent = isCurrent

    daily.comparison?.amount?.let { toPreviousGrowth = numberToComparable(it) }
    daily.total?.amount?.let { toPreviousAmount = numberToComparable(it) }

    daily.comparison?.parcent?.let {
      this.growth = it
    }

    daily.total?.formatted?.let { amount = it }
    daily.rides?.let { rides = it }
    breakdown = EarningsBreakdown().apply {
      isPast = !isCurrent
      toPreviousGrowth = this@overview.toPreviousGrowth
      growth = this@overview.growth

      daily.basicFares?.formatted?.let {
        this.ridesAmount = it
      }

      daily.surge?.formatted?.let {
        this.surgeAmount = it
      }

      daily.commission?.formatted?.let {
        this.commissionAmount = it
      }

      daily.tolls?.formatted?.let {
        this.tollsAmount = it
      }

      daily.referrals?.formatted?.let {
        this.referralsAmount = it
      }

      daily.bonus?.formatted?.let {
        this.incentivesAmount = it
      }

      daily.total?.amount?.let { value = it }

      daily.total?.formatted?.let { totalAmount = it }
    }
  }

  /**
   * This does the same mapping as dailyToSummary for a week, and also stores the week's date span
   * as the breakdown's timePeriod.
   */
  private fun weeklyToSummary(
    weekly: Weekly,
    isCurrent: Boolean = false,
  ) = EarningsOverview().apply overview@{
    this.isCurrent = isCurrent

    weekly.comparison?.amount?.let { toPreviousGrowth = numberToComparable(it) }
    weekly.total?.amount?.let { toPreviousAmount = numberToComparable(it) }

    weekly.comparison?.parcent?.let {
      this.growth = it
    }

    weekly.total?.formatted?.let { amount = it }
    weekly.rides?.let { rides = it }
    breakdown = EarningsBreakdown().apply {
      timePeriod = buildTimeSpan(weekly.weekStart, weekly.weekEnd)
      isPast = !isCurrent
      toPreviousGrowth = this@overview.toPreviousGrowth
      growth = this@overview.growth

      weekly.basicFares?.formatted?.let {
        this.ridesAmount = it
      }

      weekly.surge?.formatted?.let {
        this.surgeAmount = it
      }

      weekly.commission?.formatted?.let {
        this.commissionAmount = it
      }

      weekly.tolls?.formatted?.let {
        this.tollsAmount = it
      }

      weekly.referrals?.formatted?.let {
        this.referralsAmount = it
      }

      weekly.bonus?.formatted?.let {
        this.incentivesAmount = it
      }

      weekly.total?.amount?.let { value = it }

      weekly.total?.formatted?.let { totalAmount = it }
    }
  }
}
