package co.ralbelix.driver.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.activities.ActDefault;
import co.ralbelix.driver.presentation.components.activities.ActDriverMessage;
import co.ralbelix.driver.presentation.components.activities.ActItinerary;
import co.ralbelix.driver.presentation.components.activities.ActRide;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Resources;
import standin.backend.Rides;
import standin.host.Host;

/**
 * Jobs 8-10, 12, 15 and 18 from the launcher: a signed-in driver goes online, takes a request pushed
 * over the socket on the map screen and drives towards the passenger; the itinerary and the message
 * list, opened for their results, hand them back to the ride screen; the ride screen polls the state
 * the accept was redirected to, and a passenger's cancel takes the driver back to the map, told so.
 */
@RunWith(RobolectricTestRunner.class)
public class RideRequestTest {

    private final Host host = new Host();
    private Backend backend;

    @After
    public void clear() {
        Resources.DRIVER_MESSAGES.clear();
    }

    @Test
    public void anOnlineDriverAcceptsARequestAndMessagesThePassengerFromTheItinerary() throws Exception {
        Resources.addDriverMessage("7", "I am outside", "i", false);
        Resources.addDriverMessage("9", "Cancel", "x", true);
        Rides.Ride ride = acceptRide("6912345681", "r1");
        ActRide shown = (ActRide) host.front();
        assertEquals("towards", ride.type);
        assertEquals("Ermou 10", ((TextView) shown.findViewById(R.id.navigationAddress)).getText().toString());
        assertNull(backend.last("POST", "/oauth2/token"));

        shown.findViewById(R.id.itineraryButton).performClick();
        ViewGroup itinerary = host.runUntil(ActItinerary.class, 10000).findViewById(R.id.itineraryList);
        assertTrue(host.runUntil(() -> itinerary.getChildCount() > 0, 5000));
        itinerary.getChildAt(0).findViewById(R.id.sendAMessageButton).performClick();
        // The itinerary's result (send a message) makes the ride screen open the message list.
        ViewGroup messages = host.runUntil(ActDriverMessage.class, 10000).findViewById(R.id.messagesContainer);
        assertTrue(host.runUntil(() -> messages.getChildCount() > 0, 5000));
        // The list leaves out the message meant for cancelling.
        assertEquals(1, messages.getChildCount());
        assertEquals("I am outside", ((TextView) messages.getChildAt(0).findViewById(R.id.driverMessageTitle)).getText().toString());
        messages.getChildAt(0).performClick();
        assertTrue(host.runUntil(() -> backend.last("POST", "/service/r1/driver/message") != null, 5000));
        assertTrue(host.front() instanceof ActRide);
        assertEquals("7", backend.last("POST", "/service/r1/driver/message").form.get("id_message"));
    }

    @Test
    public void theRideScreenPollsTheStateItWasRedirectedToAndLeavesWhenThePassengerCancels() throws Exception {
        Rides.Ride ride = acceptRide("6912345682", "r2");
        assertTrue(host.runUntil(() -> backend.last("GET", "/service/state/r2/@37.98") != null, 10000));
        assertTrue(backend.last("GET", "/service/state/r2/@").path.matches("/service/state/r2/@37\\.98[0-9]*,23\\.72[0-9]*/?"));

        backend.rides.passengerCancels(ride);
        Activity shown = host.runUntil(ActDefault.class, 20000);
        assertTrue(String.valueOf(shown), shown instanceof ActDefault);
        assertTrue(host.runUntil(((ActDefault) shown)::isCancelMessageShowing, 5000));
    }

    /**
     * From the launcher: the driver signs in, goes online and accepts the ride the backend pushes
     * over the socket; returns the ride, with the ride screen in front towards its pickup.
     */
    private Rides.Ride acceptRide(String phone, String id) throws Exception {
        backend = SignInTest.start();
        Accounts.Driver driver = backend.accounts.add(phone, "2468");
        driver.account().add("profile", new Gson().fromJson("{\"personal\":{\"name\":{\"formatted\":\"Nikos P.\"}},"
                + "\"properties\":{\"tc_accepted_at\":\"2026-01-01T10:00:00Z\",\"is_registration_position_saved\":true}}", JsonObject.class));
        host.launch();
        SignInTest.pin(host, phone).setText("2468");
        Activity main = host.runUntil(ActDefault.class, 30000);
        assertTrue(String.valueOf(main), main instanceof ActDefault);

        View status = main.findViewById(R.id.changeStatusRibbonBtn);
        assertTrue(host.runUntil(() -> "goOnlineTopBtn".contentEquals(status.getContentDescription()), 10000));
        assertTrue(status.performClick());
        assertTrue(host.runUntil(() -> backend.push.connected(driver), 20000));

        Rides.Ride ride = backend.rides.add(id, "Maria", "Ermou 10", "Stadiou 5", 7.5);
        assertTrue(backend.push.sendRideRequest(driver, ride));
        // The request dialog comes onto the map screen; it takes taps once it has shown the request.
        assertTrue(host.runUntil(() -> main.findViewById(R.id.acceptSpace) != null && main.findViewById(R.id.acceptSpace).hasOnClickListeners(), 10000));
        main.findViewById(R.id.acceptSpace).performClick();
        Activity shown = host.runUntil(ActRide.class, 20000);
        assertTrue(String.valueOf(shown), shown instanceof ActRide);
        backend.calls.clear();
        // The ride screen brings the app to the front: the launcher start that is not the task root goes.
        assertTrue(host.run(3000) instanceof ActRide);
        return ride;
    }
}
