/*
 * Checks the driver profile screen against statistics the backend derives from Earnings.RIDES. It
 * also gives other screen tests three helpers: open reaches the profile from the drawer, tap
 * scrolls a row into view before clicking it, and text reads a TextView.
 * InvoicingDetailsActivityTest reuses open and tap, so their waits and asserts hold there too.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.ralbelix.driver.R;
import standin.backend.Backend;
import standin.backend.Earnings;
import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class DriverProfileActivityTest {

    @Test
    public void showsTheDriversNameRatingsAndRides() throws Exception {
        Host host = new Host();
        Backend backend = Host.backend();
        // The statistics come from the driver's rides: five completed, four of them rated, one cancelled.
        Earnings.RIDES.clear();
        String day = Earnings.today.toString();
        // A star value of 0 leaves a ride unrated. The four rated rides average (5+5+4+5)/4 =
        // 4.75, shown as 4.8, and three of them are five stars.
        for (int stars : new int[]{5, 5, 4, 5, 0}) {
            Earnings.addRide(day, "10:00", "Omonia", 10).stars = stars;
        }
        Earnings.RIDES.get(0).favorite = true;
        // The cancelled ride is left out, so the total stays at 5.
        Earnings.addRide(day, "11:00", "Syntagma Sq.", 0).status = "cancelled";
        // The account's personal section gets an e-mail before the app opens; the personal object
        // it returns supplies the expected formatted name.
        JsonObject personal = SignedInDriver.launch(host, "6927000027",
                driver -> driver.personal().addProperty("email", "nikos@example.com")).personal();

        Activity profile = open(host);
        TextView totalRides = profile.findViewById(R.id.tv_total_rides_count);
        // Waiting for the count means the statistics call has been answered before the other
        // fields are read.
        assertTrue(host.runUntil(() -> "5".contentEquals(totalRides.getText()), 10000));
        assertEquals("ratings", backend.last("GET", "/driver/statistics").query.get("embed"));
        assertEquals(personal.getAsJsonObject("name").get("formatted").getAsString(), text(profile, R.id.tv_name));
        assertEquals("6927000027", text(profile, R.id.tv_users_phone_number));
        assertEquals("nikos@example.com", text(profile, R.id.tv_email));
        assertEquals("4.8", text(profile, R.id.tv_recent_average_rating));
        assertEquals("Average of your last 50 rides", text(profile, R.id.tv_recent_ratings_count));
        assertEquals("4", text(profile, R.id.tv_total_ratings_count));
        assertEquals("3", text(profile, R.id.tv_five_star_count));
        assertEquals("1", text(profile, R.id.tv_favorite_count));
        // The star bars read from five stars down to one.
        int[] bars = {R.id.pb_five_star_progress, R.id.pb_four_stars_progress, R.id.pb_three_star_progress, R.id.pb_two_star_progress, R.id.pb_one_star_progress};
        // Each bar must sit strictly above the next, so any reordering in the layout fails here.
        for (int i = 1; i < bars.length; i++) {
            assertTrue(profile.findViewById(bars[i - 1]).getTop() < profile.findViewById(bars[i]).getTop());
        }
        View back = profile.findViewById(R.id.toolbarLeftAction);
        // Back is tapped only once it is shown and laid out; otherwise the tap could miss it.
        assertTrue(host.runUntil(() -> back.isShown() && back.isLaidOut(), 5000));
        host.tap(back);
        // Back returns to the map screen and finishes the profile.
        assertTrue(host.runUntil(ActDefault.class, 5000) instanceof ActDefault && profile.isFinishing());
    }

    /** Opens the profile from the map screen's menu, as a driver does. */
    static Activity open(Host host) throws InterruptedException {
        SignedInDriver.fromMenu(host, R.id.menuProfileItem);
        Activity profile = host.runUntil(DriverProfileActivity.class, 10000);
        assertTrue(String.valueOf(profile), profile instanceof DriverProfileActivity);
        return profile;
    }

    /** Taps the profile's row once the driver, scrolling to it, sees it on the screen. */
    static void tap(Host host, Activity profile, int row) throws InterruptedException {
        View view = profile.findViewById(row);
        assertTrue(host.runUntil(() -> view.isShown() && view.isLaidOut(), 10000));
        // Scrolls the enclosing views so the row's whole rectangle is on screen; immediate is
        // true, so there is no animation.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // A row counts as seen only when some part of it is visible.
        assertTrue(host.runUntil(() -> view.getGlobalVisibleRect(new Rect()), 10000));
        // performClick returns false when the row has no click listener, which fails the assert.
        assertTrue(view.performClick());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
