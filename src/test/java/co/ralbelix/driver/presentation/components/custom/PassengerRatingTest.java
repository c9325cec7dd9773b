package co.ralbelix.driver.presentation.components.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.domain.repository.SharedPrefsDataSource;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.entities.mappers.StateMapper;
import co.ralbelix.driver.data.entities.responses.DriverResponse;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.presentation.components.activities.ActDefault;
import co.ralbelix.driver.presentation.navigation.Navigator;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Rides;

@RunWith(RobolectricTestRunner.class)
public class PassengerRatingTest {

    @Test
    public void afterAFareTheMapAsksToRateThePassengerAndThumbsDownFlagsThemAtTheDriversPosition() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = backend.accounts.add("6912345681", "1234");
        driver.account().add("profile", new Gson().fromJson("{\"personal\":{\"name\":{\"first\":\"Nikos\",\"last\":\"P\",\"formatted\":\"Nikos P.\"}}}", JsonObject.class));
        SharedPrefsDataSource prefs = new SharedPrefsRepository();
        prefs.writeToPreferences("rest", backend.url());
        prefs.writeToPreferences("Token", driver.newToken());
        prefs.writeToPreferences("USERNAME", driver.phone);
        prefs.writeToPreferences("PASSWORD", "1234");
        prefs.writeToPreferences("latitude", 37.98);
        prefs.writeToPreferences("longtitude", 23.72);
        Rides.Ride ride = backend.rides.add("b77", "Maria", "Syntagma", "Kifisia", 9.5);
        ride.type = "fare";
        JsonObject states = new JsonObject();
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        list.add(backend.rides.state(ride));
        states.add("states", list);
        State fare = new StateMapper().transform(new Gson().fromJson(states, DriverResponse.class)).getStates().get(0);

        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.getInstance().navigateToStatusAfterRideWithState(host, fare);
        ActivityController<ActDefault> controller = Robolectric.buildActivity(ActDefault.class, shadowOf(host).getNextStartedActivity()).setup();
        ActDefault screen = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        assertEquals(screen.getString(R.string.ratePassengerTitlePersonalizedKey, "Maria"),
                ((TextView) screen.findViewById(R.id.rateTitle)).getText().toString());
        assertTrue(screen.findViewById(R.id.buttonThumbsDown).performClick());
        for (int i = 0; i < 500 && !backend.service.flagged.containsKey("b77"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("37.98", backend.service.flagged.get("b77").get("lat"));
        assertEquals("23.72", backend.service.flagged.get("b77").get("lng"));
        controller.pause().stop().destroy();
    }
}
