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

@RunWith(RobolectricTestRunner.class)
public class DriverProfileActivityTest {

    @Test
    public void showsTheDriversNameRatingsAndRides() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = SignedInDriver.signIn(backend, "6900000027");
        driver.account().add("profile", JsonParser.parseString("{\"personal\":{\"email\":\"nikos@example.com\","
                + "\"phone\":{\"prefix\":\"30\",\"no\":\"6900000027\"},\"name\":{\"first\":\"Nikos\",\"last\":\"P\",\"formatted\":\"Nikos P.\"}}}"));
        driver.statistics.add("ratings", JsonParser.parseString("{\"average\":{\"current\":{\"value\":4.8},"
                + "\"recent\":{\"value\":4.9,\"method\":\"rides\",\"limit\":50}},\"votes\":100,"
                + "\"breakdowns\":[{\"stars\":5,\"count\":80},{\"stars\":4,\"count\":15},{\"stars\":3,\"count\":5},"
                + "{\"stars\":2,\"count\":0},{\"stars\":1,\"count\":0}]}"));
        driver.statistics.add("stats", JsonParser.parseString("{\"rides\":{\"total\":120,\"last_month\":12},\"favorite\":{\"count\":7}}"));

        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.getInstance().navigateToProfile(host, false);
        Activity profile = Robolectric.buildActivity(DriverProfileActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView totalRides = profile.findViewById(R.id.tv_total_rides_count);
        for (int i = 0; i < 500 && !"120".contentEquals(totalRides.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("ratings", backend.last("GET", "/driver/statistics").query.get("embed"));
        assertEquals("Nikos P.", text(profile, R.id.tv_name));
        assertEquals("6900000027", text(profile, R.id.tv_users_phone_number));
        assertEquals("4.9", text(profile, R.id.tv_recent_average_rating));
        assertEquals("100", text(profile, R.id.tv_total_ratings_count));
        assertEquals("80", text(profile, R.id.tv_five_star_count));
        assertEquals("120", totalRides.getText().toString());
        assertEquals("7", text(profile, R.id.tv_favorite_count));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
