/*
 * Feeds a pager nested in a host fragment with exactly two pages: a daily earnings details page
 * and a weekly one. The pager uses the host's child fragment manager. Both summaries are assigned
 * from outside and must be set before the pager asks for its first page.
 */
package co.ralbelix.driver.presentation.components.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import co.ralbelix.driver.domain.models.driver_earnings.DailyEarningsSummary
import co.ralbelix.driver.domain.models.driver_earnings.WeeklyEarningsSummary
import co.ralbelix.driver.presentation.components.fragments.FragmentDriverEarningsDetails

import java.util.Locale

class StatsDetailsPagerAdapter(
    private val fragment: Fragment
) : FragmentStatePagerAdapter(fragment.childFragmentManager) {

    /**
     * Read by getItem when it builds page 0; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var todaySummary: DailyEarningsSummary
    lateinit var thisWeekSummary: WeeklyEarningsSummary

    override fun getItem(position: Int): Fragment {
        // Only position 0 is daily; every other position, which in practice is 1, gets the weekly
        // page.
        return if (position == 0) {
            FragmentDriverEarningsDetails.newInstance(
                mode = FragmentDriverEarningsDetails.Mode.DAILY,
                summary = todaySummary
            )
        } else {
            FragmentDriverEarningsDetails.newInstance(
                mode = FragmentDriverEarningsDetails.Mode.WEEKLY,
                summary = thisWeekSummary
            )
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Returns an empty title while the host has no context, so the tab is blank instead of
        // failing; otherwise returns the mode's title resource upper-cased in the default locale.
        return fragment.context?.getString(
            if (position == 0) FragmentDriverEarningsDetails.Mode.DAILY.title
            else FragmentDriverEarningsDetails.Mode.WEEKLY.title
        )?.uppercase(Locale.getDefault()) ?: ""
    }

    override fun getCount(): Int {
        return 2
    }

}
