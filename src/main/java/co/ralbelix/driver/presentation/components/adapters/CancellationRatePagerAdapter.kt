/*
 * Supplies a two-page pager of cancellation-rate detail fragments. Page 0 shows today's summary
 * with the factory's default mode, and page 1 shows this week's in weekly mode. Both lateinit rate
 * fields must be set before any page is built. The context must be an AppCompatActivity, since its
 * fragment manager backs the adapter.
 */
package co.ralbelix.driver.presentation.components.adapters

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import co.ralbelix.driver.domain.models.driver_earnings.rates.RateSummary
import co.ralbelix.driver.presentation.components.fragments.FragmentCancellationRateDetails
import java.util.Locale

class CancellationRatePagerAdapter(private val context: Context):
    FragmentStatePagerAdapter((context as AppCompatActivity).supportFragmentManager) {

    lateinit var thisWeek: RateSummary
    lateinit var today: RateSummary

    override fun getItem(position: Int): Fragment =
        if (position == 0) FragmentCancellationRateDetails.newInstance(rate = today)
        else FragmentCancellationRateDetails.newInstance(FragmentCancellationRateDetails.Mode.WEEKLY, thisWeek)

    override fun getCount(): Int = 2

    /**
     * Page 0 takes the daily title and any other position the weekly one, upper-cased in the
     * default locale.
     */
    override fun getPageTitle(position: Int): CharSequence? =
        context.getString(if (position == 0) FragmentCancellationRateDetails.Mode.DAILY.title
        else FragmentCancellationRateDetails.Mode.WEEKLY.title).uppercase(Locale.getDefault())
}
