/*
 * Cancels an accepted ride from its itinerary in two situations. In the first the driver is still
 * on the way, and the chosen driver message becomes both the cancel reason and the passenger's
 * message. In the second the ride is at the pickup, and the driver can report the passenger along
 * with the cancel. The cancel helper opens the itinerary, taps the first row's cancel button and
 * answers each dialog in order, ending on the map. Resources.DRIVER_MESSAGES is static and shared,
 * so it is cleared after every test.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import co.ralbelix.driver.R;
import standin.backend.Backend;
import standin.backend.Resources;
import standin.backend.Rides;
import standin.host.Host;

/**
 * The driver cancels a ride from its itinerary; on the way the passenger
 * gets the cancelling message, at the pickup (notify) the driver may report them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActItineraryTest {

    /**
     * JUnit makes a new instance per test method, so each test gets its own host.
     */
    private final Host host = new Host();
    private final Backend backend = Host.backend();

    @After
    public void clear() {
        // The message list is static; without clearing it, the first test's message would also be
        // offered in later tests.
        Resources.DRIVER_MESSAGES.clear();
    }

    @Test
    public void cancellingARideOnTheWaySendsThePassengerTheCancellingMessage() throws Exception {
        // The single driver message added here is what a cancel on the way is expected to offer
        // and send.
        Resources.addDriverMessage("9", "Sorry, I cannot make it", "x", true);
        Rides.Ride ride = backend.rides.add("ride10", "Maria", "Ermou 10", null, 8);
        ActRideTest.acceptRide(host, SignedInDriver.launch(host, "6912345693"), ride);

        // On the way, a single yes is enough: no report question follows.
        cancel(R.string.yes);
        assertEquals("cancelled", ride.type);
        assertEquals("Sorry, I cannot make it", ride.cancelled.get("reason"));
        assertEquals(List.of("Sorry, I cannot make it"), ride.messages);
    }

    @Test
    public void cancellingARideAtThePickupReportsThePassenger() throws Exception {
        Rides.Ride ride = backend.rides.add("ride11", "Maria", "Ermou 10", null, 8);
        ActRide screen = ActRideTest.acceptRide(host, SignedInDriver.launch(host, "6912345694"), ride);
        // The action button moves the ride to notify, which makes the slide button appear.
        assertTrue(screen.findViewById(R.id.actionButton).performClick());
        assertTrue(host.runUntil(() -> "notify".equals(ride.type) && screen.findViewById(R.id.actionSlideButton).isShown(), 10000));
        // The ride screen's next poll of the ride's state brings the notify state to its itinerary:
        // it has been handled once the poll after it goes out.
        for (int poll = 0; poll < 2; poll++) {
            backend.calls.clear();
            assertTrue(host.runUntil(() -> backend.last("GET", "/service/state/ride11/") != null, 20000));
        }

        // At the pickup a second dialog follows, answered with report.
        cancel(R.string.yes, R.string.report);
        assertEquals("cancelled", ride.type);
        assertEquals("true", ride.cancelled.get("report"));
        // The cancel carries the driver's latitude, which must lie near 37.9838.
        assertTrue(SignedInDriver.near(37.9838, ride.cancelled.get("lat")));
    }

    /** Opens the ride's itinerary, cancels the ride, answers the dialogs with these words (taps); the map is in front after. */
    private void cancel(int... answers) throws InterruptedException {
        host.tap(host.front().findViewById(R.id.itineraryButton));
        Activity itinerary = host.runUntil(ActItinerary.class, 10000);
        ViewGroup list = itinerary.findViewById(R.id.itineraryList);
        assertTrue(host.runUntil(() -> list.getChildCount() > 0, 5000));
        host.tap(list.getChildAt(0).findViewById(R.id.cancelRideButton));
        for (int answer : answers) {
            // The dialog's button is tapped once the screen shows it (laid out).
            View[] button = new View[1];
            // Each poll takes the newest dialog, looks in its decor view for a view with the
            // answer's text, and only accepts it once it is laid out.
            assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && (button[0] = SignedInDriver.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), itinerary.getString(answer))) != null
                    && button[0].isLaidOut(), 5000));
            host.tap(button[0]);
        }
        // Cancelling can take several round trips, so the wait for the map is longer than the
        // others.
        Activity shown = host.runUntil(ActDefault.class, 20000);
        assertTrue(String.valueOf(shown), shown instanceof ActDefault);
    }
}
