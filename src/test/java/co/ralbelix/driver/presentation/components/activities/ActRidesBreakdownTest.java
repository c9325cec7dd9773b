/*
 * Checks the weekly rides breakdown reached from the first earnings page. Three rides are seeded
 * around a fixed today: two fall in a past week and one in the current week. Expanding the past
 * week loads its rides from the backend and lists them by day, latest first. Tapping a ride opens
 * its web page with the driver's token, and Back leads back to the breakdown and then to the map.
 */
package co.ralbelix.driver.presentation.components.activities;

import static co.ralbelix.driver.presentation.components.activities.SignedInDriver.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import co.ralbelix.common.presentation.components.activities.webviews.SimpleWebViewActivity;
import co.ralbelix.driver.R;
import standin.backend.Backend;
import standin.backend.Earnings;
import standin.host.Host;

/**
 * The earnings tab's rides open the weekly rides breakdown; a past week
 * expands into its rides by day, and a ride opens its page with the driver's token; Back leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class ActRidesBreakdownTest {

    @Test
    public void expandingAPastWeekListsItsRidesByDayFromTheBackendAndARideOpensItsPage() throws Exception {
        Backend backend = Host.backend();
        // The rides list and today are static. Pinning today makes which week is past independent
        // of the clock.
        Earnings.RIDES.clear();
        Earnings.today = LocalDate.parse("2024-05-08");
        Earnings.addRide("2024-04-29", "09:10", "Syntagma Sq.", 12.5);
        Earnings.addRide("2024-05-01", "18:40", "Airport T1", 31);
        Earnings.addRide("2024-05-06", "08:00", "This week St.", 9);
        Host host = new Host();
        // Page 0 of the earnings pages is today's; the empty lambda leaves the driver as created.
        View today = StatsActivityTest.earningsPages(host, "6912345622", driver -> { }).get(0);

        assertTrue(today.findViewById(R.id.statsDetails_ridesContainerLayout).performClick());
        Activity screen = host.runUntil(ActRidesBreakdown.class, 10000);
        RecyclerView list = screen.findViewById(R.id.ridesBreakdown_breakdownRecycler);
        assertTrue(host.runUntil(() -> row(list, "Week 29/4 - 5/5") != null, 5000));
        View week = row(list, "Week 29/4 - 5/5");
        // The sum counts 2 because only the first two rides fall in that week; the third is in the
        // current week.
        assertEquals("2 " + screen.getString(R.string.statsBalanceRidesKey),
                ((TextView) week.findViewById(R.id.weekView_sumText)).getText().toString());

        assertTrue(week.findViewById(R.id.weekView_containerLayout).performClick());
        // The week's rides go on below the screen: the driver scrolls down to them.
        assertTrue(host.runUntil(() -> {
            // A new smooth scroll starts only when the list is idle and the ride is still missing.
            // Calling it on every poll would keep restarting the scroll.
            if (list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && row(list, "Syntagma Sq.") == null) {
                list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            // The list must also be idle, so the getTop comparison below reads settled positions.
            return row(list, "Syntagma Sq.") != null && row(list, "Airport T1") != null && list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
        }, 5000));
        // The week's rides come from one GET whose path ends with the week's first day.
        assertEquals("/driver/earnings/rides/2024-04-29", backend.last("GET", "/driver/earnings/rides/").path);
        assertEquals("€31.00", ((TextView) row(list, "Airport T1").findViewById(R.id.rideView_amountText)).getText().toString());
        assertEquals("09:10", ((TextView) row(list, "Syntagma Sq.").findViewById(R.id.rideView_timeText)).getText().toString());
        // Latest day first.
        assertTrue(row(list, "Airport T1").getTop() < row(list, "Syntagma Sq.").getTop());

        host.tap(row(list, "Airport T1"));
        Activity page = host.runUntil(SimpleWebViewActivity.class, 10000);
        assertTrue(String.valueOf(page), page instanceof SimpleWebViewActivity);
        // The page URL joins the ride's day and time as id_event with the signed-in driver's
        // token, and disables the page header.
        assertEquals(backend.url() + "/web/ride?id_event=2024-05-01T18:40&token=" + backend.accounts.get("6912345622").token + "&show_header=false",
                shadowOf((WebView) page.findViewById(R.id.innerWebView)).getLastLoadedUrl());

        // Back on the week's rides, the toolbar's Back stays in reach above the list.
        page.onBackPressed();
        // Back returns to the same breakdown instance rather than a new one.
        assertTrue(host.runUntil(ActRidesBreakdown.class, 5000) == screen);
        host.tap(screen.findViewById(R.id.toolbarLeftAction));
        assertTrue(host.runUntil(ActDefault.class, 5000) instanceof ActDefault);
    }
}
