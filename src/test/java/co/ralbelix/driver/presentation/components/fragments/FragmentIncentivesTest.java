/*
 * Seeds the backend with a zone and, at a fixed server time, two bonuses for a signed-in driver.
 * It opens the bonuses tab and checks the total and the calendar's today. It then checks one
 * bonus's details with its progress and its zone on the map, and the highlighted part of the other
 * bonus's breaking rule. bonus returns null until the first calendar day's cards are shown, so
 * runUntil can poll it.
 */
package co.ralbelix.driver.presentation.components.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.activities.ActDefault;
import co.ralbelix.driver.presentation.components.activities.SignedInDriver;
import co.ralbelix.driver.presentation.components.activities.StatsActivityTest;
import co.ralbelix.driver.presentation.components.activities.incentives.DetailsActivity;
import co.ralbelix.driver.presentation.components.activities.incentives.DetailsMapActivity;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Incentives;
import standin.host.Host;

/**
 * The bonuses tab shows the day's bonuses with their total; a tapped one
 * opens its details with its progress and its zones on a map; a streak's details mark what breaks it.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentIncentivesTest {

    @Test
    public void theDaysBonusesShowWithTheirTotalAndATappedOneOpensItsDetailsAndZones() throws Exception {
        Backend backend = Host.backend();
        // The zone is added before sign-in because the map screen reads the zones the app stores
        // then. Its polygon follows GeoJSON, longitude before latitude, and the centre lies inside
        // it.
        backend.zones.add(JsonParser.parseString("{\"id_zone\":\"zone2\",\"id_district\":\"district2\",\"id_city\":\"c1\",\"name\":\"Kolonaki\","
                + "\"center_lat\":\"37.978\",\"center_lng\":\"23.742\",\"geojson\":{\"coordinates\":"
                + "[[[23.74,37.975],[23.745,37.975],[23.745,37.98],[23.74,37.98]]]}}"));
        // Both bonuses' windows fall on the same day as this server time, so both appear under the
        // calendar's first day.
        Incentives.now = "2024-05-06T12:00:00+0300";
        Host host = new Host();
        Accounts.Driver driver = SignedInDriver.launch(host, "6912345624");
        List<Incentives.Bonus> bonuses = Incentives.of(driver);
        // The fourth and fifth arguments are the amount and the ride target. The amounts 15 and 20
        // sum to the tab's €35, and this block's details show €15 with a target of 8.
        bonuses.add(new Incentives.Bonus("block", "2024-05-06T10:00:00+0300", "2024-05-06T14:00:00+0300", 15, 8));
        bonuses.add(new Incentives.Bonus("streak", "2024-05-06T18:00:00+0300", "2024-05-06T22:00:00+0300", 20, 5));
        // With 3 of 8 rides done, the progress label starts with "3/8".
        bonuses.get(0).ridesDone = 3;
        // Linking the zone added above lets the map screen's toolbar show that zone's name.
        bonuses.get(0).zones.add("zone2");

        ActDefault main = StatsActivityTest.openTab(host, "incentivesBtn");
        assertTrue(host.runUntil(() -> bonus(main, 1) != null, 10000));
        assertEquals("€35", ((TextView) main.findViewById(R.id.overallAmount)).getText().toString());
        // The calendar's today is the server's day, 6 May, read in the device's time zone.
        ArrayList<View> today = new ArrayList<>();
        // Calendar cells are found by content description; the first one is today.
        main.getWindow().getDecorView().findViewsWithText(today, "bonusesCalendarDay1", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals("6", ((TextView) today.get(0).findViewById(R.id.calendar_item_date)).getText().toString());
        bonus(main, 1).findViewById(R.id.incentiveContainer).performClick();
        Activity details = host.runUntil(DetailsActivity.class, 10000);
        assertTrue(String.valueOf(details), details instanceof DetailsActivity);
        assertEquals("€15", ((TextView) details.findViewById(R.id.headerAmount)).getText().toString());
        String progress = ((TextView) details.findViewById(R.id.progressLabel)).getText().toString();
        assertTrue(progress, progress.startsWith("3/8"));

        // The bonus's zone, from the zones the app stored at sign-in.
        assertTrue(details.findViewById(R.id.zoneButton).performClick());
        Activity zones = host.runUntil(DetailsMapActivity.class, 10000);
        assertTrue(String.valueOf(zones), zones instanceof DetailsMapActivity);
        assertTrue(host.runUntil(() -> SignedInDriver.withText(zones.findViewById(R.id.toolbar), "Kolonaki") != null, 5000));

        // The streak's details mark, inside the sentence on what breaks a streak, the part that names it.
        zones.onBackPressed();
        // Backing out of the map and then the details returns to the same main activity, so main
        // and its calendar can be searched again.
        host.runUntil(DetailsActivity.class, 5000).onBackPressed();
        assertTrue(host.runUntil(ActDefault.class, 5000) instanceof ActDefault);
        bonus(main, 2).findViewById(R.id.incentiveContainer).performClick();
        Activity streak = host.runUntil(DetailsActivity.class, 10000);
        TextView avoid = streak.findViewById(R.id.descriptionAvoid);
        assertEquals(View.VISIBLE, avoid.getVisibility());
        // Exactly one coloured span is expected: the part of the sentence that names what breaks
        // the streak.
        assertEquals(1, ((Spanned) avoid.getText()).getSpans(0, avoid.length(), ForegroundColorSpan.class).length);
    }

    /** The card of today's n-th bonus on the tab's calendar, once shown, or null. */
    private static View bonus(ActDefault main, int n) {
        // Only the first calendar day (child 0) is searched, and only once shown, so cards of a
        // tab that is not yet visible are not returned. Cards carry the content description
        // incentiveBonus plus n, with n counting from 1.
        RecyclerView days = main.findViewById(R.id.incentivesCalendarRecyclerView);
        ArrayList<View> cards = new ArrayList<>();
        if (days != null && days.getChildCount() > 0 && days.getChildAt(0).isShown()) {
            days.getChildAt(0).findViewsWithText(cards, "incentiveBonus" + n, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        }
        // The first matching view is returned; none gives null, which polling callers read as "not
        // yet".
        return cards.isEmpty() ? null : cards.get(0);
    }
}
