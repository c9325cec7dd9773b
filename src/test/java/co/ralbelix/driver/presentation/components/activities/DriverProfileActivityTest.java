package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.navigation.Navigator;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Earnings;

@RunWith(RobolectricTestRunner.class)
public class DriverProfileActivityTest {

    @Test
    public void showsTheDriversNameRatingsAndRides() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = SignedInDriver.signIn(backend, "6900000027");
        driver.account().add("profile", JsonParser.parseString("{\"personal\":{\"email\":\"nikos@example.com\","
                + "\"phone\":{\"prefix\":\"30\",\"no\":\"6900000027\"},\"name\":{\"first\":\"Nikos\",\"last\":\"P\",\"formatted\":\"Nikos P.\"}}}"));
        // The statistics come from the driver's rides: five completed, four of them rated, one cancelled.
        Earnings.RIDES.clear();
        String day = Earnings.today.toString();
        for (int stars : new int[]{5, 5, 4, 5, 0}) {
            Earnings.addRide(day, "10:00", "Omonia", 10).stars = stars;
        }
        Earnings.RIDES.get(0).favorite = true;
        Earnings.addRide(day, "11:00", "Syntagma Sq.", 0).status = "cancelled";

        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.getInstance().navigateToProfile(host, false);
        Activity profile = Robolectric.buildActivity(DriverProfileActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView totalRides = profile.findViewById(R.id.tv_total_rides_count);
        for (int i = 0; i < 500 && !"5".contentEquals(totalRides.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("ratings", backend.last("GET", "/driver/statistics").query.get("embed"));
        assertEquals("Nikos P.", text(profile, R.id.tv_name));
        assertEquals("6900000027", text(profile, R.id.tv_users_phone_number));
        assertEquals("4.8", text(profile, R.id.tv_recent_average_rating));
        assertEquals("4", text(profile, R.id.tv_total_ratings_count));
        assertEquals("3", text(profile, R.id.tv_five_star_count));
        assertEquals("5", totalRides.getText().toString());
        assertEquals("1", text(profile, R.id.tv_favorite_count));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
