package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import co.ralbelix.driver.R;
import co.ralbelix.driver.data.entities.mappers.StateMapper;
import co.ralbelix.driver.data.entities.responses.DriverResponse;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.domain.models.State.States;
import standin.backend.Backend;
import standin.backend.Resources;
import standin.backend.Rides;

@RunWith(RobolectricTestRunner.class)
public class ActItineraryTest {

    @Test
    public void showsTheRideToThePassengerAndHandsBackTheSendAMessageChoice() {
        States states = new StateMapper().transform(new Gson().fromJson("{\"states\":[{\"id\":\"s1\",\"type\":\"towards\","
                + "\"payload\":{\"booking\":{},\"customer\":{\"name\":\"Maria\"}}}]}", DriverResponse.class));

        Intent intent = ActItinerary.getCallingIntent(RuntimeEnvironment.getApplication(), states);
        ActItinerary activity = Robolectric.buildActivity(ActItinerary.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.itineraryList);
        assertEquals(2, list.getChildCount());
        assertEquals(activity.getString(R.string.pickUpPassengerNameKey, "Maria"), ((TextView) list.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        assertTrue(list.getChildAt(0).findViewById(R.id.sendAMessageButton).performClick());

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(ActItinerary.ItineraryResult.SendAMessageClicked, result.getSerializableExtra(ActItinerary.ITINERARY_RESULT_KEY));
        assertEquals("s1", ((State) result.getSerializableExtra(ActItinerary.STATE_RESULT_KEY)).getId());
    }

    @After
    public void clear() {
        Resources.DRIVER_MESSAGES.clear();
    }

    @Test
    public void cancellingARideOnTheWaySendsThePassengerTheCancellingMessageAndCancelsIt() throws Exception {
        Backend backend = Backend.start();
        SignedInDriver.signIn(backend);
        Resources.addDriverMessage("9", "Sorry, I cannot make it", "x", true);
        Rides.Ride ride = backend.rides.add("r14", "Maria", "Ermou 10", null, 8);
        ride.type = "towards";
        States states = new StateMapper().transform(new Gson().fromJson("{\"states\":[" + backend.rides.state(ride) + "]}", DriverResponse.class));
        states.setCurrentStates(new ArrayList<>());

        ActItinerary activity = Robolectric.buildActivity(ActItinerary.class,
                ActItinerary.getCallingIntent(RuntimeEnvironment.getApplication(), states)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.itineraryList);
        assertTrue(list.getChildAt(0).findViewById(R.id.cancelRideButton).performClick());
        assertTrue(SignedInDriver.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.yes)).performClick());
        SignedInDriver.idleUntil(activity::isFinishing);

        assertEquals("cancelled", ride.type);
        assertEquals("Sorry, I cannot make it", ride.cancelled.get("reason"));
        assertEquals(List.of("Sorry, I cannot make it"), ride.messages);
        assertEquals(ActItinerary.ItineraryResult.RideCancelled, shadowOf(activity).getResultIntent().getSerializableExtra(ActItinerary.ITINERARY_RESULT_KEY));
    }
}
