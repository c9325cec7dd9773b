package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.ralbelix.driver.R;
import standin.backend.Backend;
import standin.backend.Rides;

@RunWith(RobolectricTestRunner.class)
public class ActRideTest {

    private final Backend backend = Backend.start();

    @Test
    public void towardsThePassengerTheDriverNotifiesThenSlidesToStartTheRide() throws Exception {
        SignedInDriver.signIn(backend, false);
        Rides.Ride ride = backend.rides.add("r3", "Maria", "Ermou 10", "Stadiou 5", 7.5);
        ride.type = "towards";
        ActRide activity = SignedInDriver.openRide(backend, ride).get();
        assertEquals("Ermou 10", ((TextView) activity.findViewById(R.id.navigationAddress)).getText().toString());

        assertTrue(activity.findViewById(R.id.actionButton).performClick());
        SignedInDriver.waitFor(() -> activity.findViewById(R.id.actionSlideButton).getVisibility() == View.VISIBLE);
        Backend.Call notify = backend.last("POST", "/service/r3/driver/notify");
        assertEquals("37.98", notify.form.get("lat"));
        assertEquals("23.72", notify.form.get("lng"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actionSlideButton).getVisibility());

        slide(activity);
        // En route the screen leads to the drop-off.
        TextView address = activity.findViewById(R.id.navigationAddress);
        SignedInDriver.waitFor(() -> "Stadiou 5".contentEquals(address.getText()));
        Backend.Call start = backend.last("POST", "/service/r3/driver/start");
        assertEquals("37.98", start.form.get("lat"));
        assertEquals("ride", ride.type);
        assertEquals("Stadiou 5", address.getText().toString());
    }

    @Test
    public void endingARideWithoutDropOffShowsTheQuotedFareAndSendsItsToken() throws Exception {
        SignedInDriver.signIn(backend, false);
        Rides.Ride ride = backend.rides.add("r4", "Maria", "Ermou 10", null, 7.5);
        ride.type = "ride";
        ActRide activity = SignedInDriver.openRide(backend, ride).get();

        assertTrue(activity.findViewById(R.id.actionButton).performClick());
        SignedInDriver.waitFor(() -> activity.findViewById(R.id.rideFareDetails).getVisibility() == View.VISIBLE);
        assertEquals("/service/fare/booking/r4/@37.98,23.72", backend.last("GET", "/service/fare/booking/").path);
        assertEquals("7.50", ((TextView) activity.findViewById(R.id.rfd_totalFare)).getText().toString());

        slide(activity);
        SignedInDriver.waitFor(() -> backend.last("POST", "/service/r4/driver/end") != null);
        Backend.Call end = backend.last("POST", "/service/r4/driver/end");
        assertEquals("r4@7.5", end.form.get("search_token"));
        assertEquals("37.98", end.form.get("lat"));
        assertEquals("ended", ride.type);
    }

    /** Drags the slide button's knob to the end and lets go. */
    private static void slide(ActRide activity) {
        View knob = activity.findViewById(R.id.actionSlideButton).findViewById(R.id.button);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            knob.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 0 : 500, 10, 0));
        }
    }
}
