/*
 * Checks the map screen's earnings tab against rides, a referral reward and a bonus seeded into
 * the shared Earnings and Incentives data before the app launches. It then follows the week page's
 * links to the cancellation rate, acceptance rate and past weeks screens, and back from each.
 * earningsPages launches the driver and opens the tab through openTab. It then waits until both
 * FragmentDriverEarningsDetails pages are laid out: page 0 is today, page 1 this week.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.custom.Charts.ChartVerticalProgressBar;
import co.ralbelix.driver.presentation.components.custom.Charts.VerticalBarsAndTooltipChart;
import co.ralbelix.driver.presentation.components.fragments.FragmentDriverEarningsDetails;
import standin.backend.Accounts;
import standin.backend.Earnings;
import standin.backend.Incentives;
import standin.host.Host;

/**
 * The map screen's earnings tab shows today's and this week's rides and
 * chart; the week's cancellation rate, acceptance rate and past weeks, below the tabs until the page is dragged
 * up, open from it by taps.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsActivityTest {

    @Test
    public void theEarningsTabShowsTodaysAndThisWeeksRidesAndOpensTheWeeksCancellationRateAndPastWeeks() throws Exception {
        // The Earnings lists and today are static; clearing them and fixing today keeps the totals
        // below independent of other tests and of the real date.
        Earnings.RIDES.clear();
        Earnings.REFERRAL_REWARDS.clear();
        Earnings.today = LocalDate.parse("2024-05-08");
        // Today has two rides, 12.50 and 20, with a 2.50 toll. Yesterday has a 10 referral reward
        // and a cancelled 15 ride, and earlier this week there is a 31 ride. One ride falls in the
        // previous week.
        Earnings.addRide("2024-05-08", "09:10", "Syntagma Sq.", 12.5);
        Earnings.addRide("2024-05-08", "11:00", "Omonia", 20).toll = 2.5;
        Earnings.addReferralReward("2024-05-07", 10);
        Earnings.addRide("2024-05-07", "14:00", "Piraeus", 15).status = "cancelled";
        Earnings.addRide("2024-05-06", "18:40", "Airport T1", 31);
        Earnings.addRide("2024-04-30", "08:00", "Last week St.", 9);
        Host host = new Host();
        List<View> pages = earningsPages(host, "6912345621", driver -> {
            // With ridesDone set to 2, this bonus is the €5.00 the breakdown's incentives line
            // expects.
            Incentives.Bonus bonus = new Incentives.Bonus("block", "2024-05-08T08:00:00+0300", "2024-05-08T12:00:00+0300", 5, 2);
            bonus.ridesDone = 2;
            Incentives.of(driver).add(bonus);
        });

        // Earnings must be requested with last_week_rides embedded.
        assertEquals("last_week_rides", Host.backend().last("GET", "/driver/earnings").query.get("embed"));
        // Cancelled and last week's rides are left out: 2 rides today, and 3 this week counting
        // the earlier one.
        assertEquals("2", ((TextView) pages.get(0).findViewById(R.id.statsDetails_ridesText)).getText().toString());
        assertEquals("3", ((TextView) pages.get(1).findViewById(R.id.statsDetails_ridesText)).getText().toString());
        // Wednesday's bar on the daily chart carries today's total: fares less the commission, tolls and the bonus.
        VerticalBarsAndTooltipChart chart = pages.get(0).findViewById(R.id.statsDetails_chartView);
        // Bars are indexed from Monday at 0, so index 2 is today. Fares of 32.50, less a 6.50
        // commission, plus 2.50 in tolls and the 5.00 bonus, give 33.50.
        assertEquals("€33.50", chart.getEarningsChartData().getBars()[2].getPrimary().getAmount());
        // Monday's bar rises from the chart's floor, below its gap (to the pixel the weights' split leaves).
        ChartVerticalProgressBar monday = chart.findViewById(R.id.primaryBar);
        assertTrue(host.runUntil(() -> monday.getBar().getHeight() > 0, 5000));
        // A top above 0 leaves a gap overhead; the bottom may stop one pixel short of the floor
        // because of rounding in the layout weights.
        assertTrue(monday.getBar().getTop() > 0 && monday.getHeight() - monday.getBar().getBottom() <= 1);
        // Its bubble opens the breakdown, compared with yesterday's referral reward.
        ArrayList<View> bubble = new ArrayList<>();
        assertTrue(host.runUntil(() -> {
            // The bubble is found by its content description; findViewsWithText appends, and only
            // the first entry is used.
            pages.get(0).findViewsWithText(bubble, "earningsBubbleDaily", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !bubble.isEmpty() && bubble.get(0).isShown();
        }, 5000));
        assertTrue(bubble.get(0).performClick());
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        View breakdown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(host.runUntil(() -> breakdown.findViewById(R.id.earningsBreakdown_totalText) != null, 5000));
        // Yesterday earned only the 10 referral reward, the cancelled ride adding nothing: (33.50
        // − 10) / 10 = 235%, shown with the positive wording.
        assertEquals(host.front().getString(R.string.statsTodayEarningsBreakdownPositiveKey, "235%"), text(breakdown, R.id.earningsBreakdown_subtitleText));
        assertEquals("€32.50", text(breakdown, R.id.earningsBreakdown_ridesText));
        // The commission is 20% of today's 32.50 in fares.
        assertEquals("-€6.50", text(breakdown, R.id.earningsBreakdown_commissionText));
        assertEquals("€2.50", text(breakdown, R.id.earningsBreakdown_tollsText));
        assertEquals("€5.00", text(breakdown, R.id.earningsBreakdown_incentivesText));
        assertEquals("€0.00", text(breakdown, R.id.earningsBreakdown_referralsText));
        assertEquals("€33.50", text(breakdown, R.id.earningsBreakdown_totalText));
        // Dismissed so the next tap reaches the activity.
        ShadowDialog.getLatestDialog().dismiss();

        // On the week's page, its cancellation rate opens on its own tab: 1 of the 4 rides accepted, past the threshold.
        ArrayList<View> weekTab = new ArrayList<>();
        host.front().findViewById(R.id.stats_tabsLayout).findViewsWithText(weekTab, "myEarningsThisWeekTab", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(weekTab.get(0).performClick());
        ViewPager pager = host.front().findViewById(R.id.stats_pagerLayout);
        // Waits until the pager has settled on page 1, with its scroll equal to that page's left
        // edge.
        assertTrue(host.runUntil(() -> pager.getCurrentItem() == 1 && pager.getScrollX() == pages.get(1).getLeft(), 5000));
        // The page goes on below the tabs: the driver drags it up to reach its last rows.
        host.drag(pages.get(1), -250);
        host.tap(pages.get(1).findViewById(R.id.statsDetails_cancellationContainerLayout));
        // The visible rate is the fragment whose menu is visible and whose view exists; the others
        // are not shown.
        FragmentActivity rate = (FragmentActivity) host.runUntil(ActCancellationRate.class, 10000);
        View[] shown = new View[1];
        assertTrue(host.runUntil(() -> {
            for (Fragment fragment : rate.getSupportFragmentManager().getFragments()) {
                if (fragment.isMenuVisible() && fragment.getView() != null) shown[0] = fragment.getView();
            }
            return shown[0] != null;
        }, 5000));
        View page = shown[0];
        // The count stands on the screen, below the rate's ring.
        TextView count = page.findViewById(R.id.cancellationDetails_ridesValueText);
        Rect at = new Rect();
        // Requires the count's whole height on screen, not just part of it.
        assertTrue(host.runUntil(() -> count.isLaidOut() && count.getGlobalVisibleRect(at) && at.height() == count.getHeight(), 5000));
        // The week's four rides, one of them cancelled, give 1/4.
        assertEquals("1/4", count.getText().toString());
        assertEquals(rate.getString(R.string.statsRatesCancellationThisWeekExplanationNegativeKey),
                ((TextView) page.findViewById(R.id.cancellationDetails_messageText)).getText().toString());
        host.tap(rate.findViewById(R.id.toolbarLeftAction));

        // The toolbar's Back returns to the map screen and finishes the rate screen.
        assertTrue(host.runUntil(ActDefault.class, 5000) instanceof ActDefault && rate.isFinishing());
        // Its acceptance rate opens the same way, and its toolbar's Back leaves it.
        host.tap(pages.get(1).findViewById(R.id.statsDetails_acceptanceContainerLayout));
        Activity acceptance = host.runUntil(ActAcceptanceRate.class, 10000);
        assertTrue(String.valueOf(acceptance), acceptance instanceof ActAcceptanceRate);
        View back = acceptance.findViewById(R.id.toolbarLeftAction);
        // Tapping before the window has focus and the button's layout settles could miss.
        assertTrue(host.runUntil(() -> acceptance.hasWindowFocus() && back.isLaidOut() && !back.isLayoutRequested(), 5000));
        host.tap(back);
        assertTrue(host.runUntil(ActDefault.class, 5000) instanceof ActDefault && acceptance.isFinishing());
        host.tap(pages.get(1).findViewById(R.id.statsDetails_pastContainerLayout));
        Activity past = host.runUntil(ActPastWeeksEarnings.class, 10000);
        assertTrue(String.valueOf(past), past instanceof ActPastWeeksEarnings);
        assertTrue(host.runUntil(() -> past.findViewById(R.id.weekBalanceText) != null, 5000));
        // Only the previous week's 9 ride counts, less 20%: 9 − 1.80 = 7.20.
        assertEquals("€7.20", ((TextView) past.findViewById(R.id.weekBalanceText)).getText().toString());
        host.tap(past.findViewById(R.id.toolbarLeftAction));
        assertTrue(host.runUntil(ActDefault.class, 5000) instanceof ActDefault && past.isFinishing());
    }

    /** Taps the map screen's tab with this content description (earningsBtn, incentivesBtn, referralBtn) once shown. */
    public static ActDefault openTab(Host host, String tab) throws Exception {
        // The cast fails unless the map screen is in front.
        ActDefault main = (ActDefault) host.front();
        ArrayList<View> found = new ArrayList<>();
        assertTrue(tab, host.runUntil(() -> {
            // Cleared on each try because findViewsWithText appends.
            found.clear();
            main.findViewById(R.id.tabLayout).findViewsWithText(found, tab, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            // Requires exactly one match, shown and laid out, before clicking.
            return found.size() == 1 && found.get(0).isShown() && found.get(0).isLaidOut();
        }, 10000));
        assertTrue(found.get(0).performClick());
        return main;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The earnings tab, opened from the launcher by the driver whose account is set up so: its today and this week pages, once shown. */
    static List<View> earningsPages(Host host, String phone, Consumer<Accounts.Driver> account) throws Exception {
        SignedInDriver.launch(host, phone, account);
        ActDefault main = openTab(host, "earningsBtn");
        List<View> pages = new ArrayList<>();
        assertTrue(host.runUntil(() -> {
            pages.clear();
            // The earnings fragment may not exist yet; in that case the list stays empty and the
            // condition is tried again.
            Fragment earnings = main.getSupportFragmentManager().findFragmentByTag("Earnings_Tag");
            for (Fragment page : earnings == null ? new ArrayList<Fragment>() : earnings.getChildFragmentManager().getFragments()) {
                // Only detail pages with a laid-out view count, and the list is rebuilt on each
                // try, so it ends with exactly the two pages.
                if (page instanceof FragmentDriverEarningsDetails && page.getView() != null && page.getView().isLaidOut()) {
                    pages.add(page.getView());
                }
            }
            return pages.size() == 2;
        }, 10000));
        return pages;
    }
}
