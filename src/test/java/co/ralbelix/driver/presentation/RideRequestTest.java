/*
 * Each test signs a driver in through SignedInDriver.launch and uses the ActRideTest helpers to go
 * online or accept a ride. It then advances the Host with run and runUntil and checks both the
 * activity in front and the requests the Backend recorded, which last(method, path prefix) finds.
 * Host.backend() hands out the backend every Host talks to, and Resources is static, so driver
 * messages added in one test are cleared after it.
 */
package co.ralbelix.driver.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.activities.ActDefault;
import co.ralbelix.driver.presentation.components.activities.ActDriverMessage;
import co.ralbelix.driver.presentation.components.activities.ActItinerary;
import co.ralbelix.driver.presentation.components.activities.ActRide;
import co.ralbelix.driver.presentation.components.activities.ActRideTest;
import co.ralbelix.driver.presentation.components.activities.SignedInDriver;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Resources;
import standin.backend.Rides;
import standin.host.Host;

/**
 * An online driver accepts a request pushed over the
 * socket and drives towards the passenger; the itinerary and the message
 * list, opened for their results, hand them back to the ride screen, where the passenger's message
 * shows; a claimed request the backend awards becomes the driver's ride; the ride screen polls the state
 * the accept was redirected to, and a passenger's cancel takes the driver back to the map, told so.
 */
@RunWith(RobolectricTestRunner.class)
public class RideRequestTest {

    private final Host host = new Host();
    private final Backend backend = Host.backend();

    @After
    public void clear() {
        // The driver messages live in a static list, so without this they would carry into the
        // next test.
        Resources.DRIVER_MESSAGES.clear();
    }

    @Test
    public void anOnlineDriverAcceptsARequestAndMessagesThePassengerFromTheItinerary() throws Exception {
        Resources.addDriverMessage("7", "I am outside", "i", false);
        Resources.addDriverMessage("8", "Stuck in traffic", "t", false);
        // The third message is flagged true; this is the one the list leaves out, so two rows are
        // expected below.
        Resources.addDriverMessage("9", "Cancel", "x", true);
        Rides.Ride ride = acceptRide("6912345681", "r1");
        ActRide shown = (ActRide) host.front();
        // The ride screen brings the app to the front: the launcher start that is not the task root
        // goes, and signs in no second time.
        assertTrue(host.run(3000) instanceof ActRide);
        assertEquals("towards", ride.type);
        assertEquals("Ermou 10", ((TextView) shown.findViewById(R.id.navigationAddress)).getText().toString());
        assertNull(backend.last("POST", "/oauth2/token"));

        // The driver opens the message list and leaves it by its toolbar's Back: nothing is sent.
        Activity list = (Activity) messages(shown).getContext();
        // Waits until the message list has window focus before tapping its toolbar.
        assertTrue(host.runUntil(list::hasWindowFocus, 5000));
        host.tap(list.findViewById(R.id.toolbarLeftAction));
        // Leaving must both finish the list and bring the same ride screen instance back to the
        // front.
        assertTrue(host.runUntil(() -> list.isFinishing() && host.front() == shown, 5000));
        assertNull(backend.last("POST", "/service/r1/driver/message"));
        // A moment later (the itinerary button ignores a tap within half a second of the last) it opens it again.
        host.run(600);
        ViewGroup messages = messages(shown);
        // The list leaves out the message meant for cancelling.
        assertEquals(2, messages.getChildCount());
        // Row 1 is the second message added, which shows that the rows keep the order in which
        // messages were added.
        assertEquals("Stuck in traffic", ((TextView) messages.getChildAt(1).findViewById(R.id.driverMessageTitle)).getText().toString());
        // The driver taps the second message, below the first.
        assertTrue(host.runUntil(messages::isLaidOut, 5000));
        host.tap(messages.getChildAt(1));
        assertTrue(host.runUntil(() -> backend.last("POST", "/service/r1/driver/message") != null, 5000));
        assertTrue(host.front() instanceof ActRide);
        // The posted form carries the id given to "Stuck in traffic", not its text.
        assertEquals("8", backend.last("POST", "/service/r1/driver/message").form.get("id_message"));

        // The passenger answers: the ride's next state carries it, and the ride screen shows it.
        backend.rides.passengerSends(ride, "Coming down now");
        // The passenger's text has to appear inside the latest showing dialog, and the test allows
        // up to 20 s for the ride state to carry it.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && SignedInDriver.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Coming down now") != null, 20000));
    }

    @Test
    public void aClaimedRequestTheBackendAwardsBecomesTheDriversRide() throws Exception {
        Rides.Ride ride = backend.rides.add("r3", "Maria", "Ermou 10", "Stadiou 5", 7.5);
        // Marking the ride as claimed makes it count as an accepted request once the driver is
        // online.
        ride.type = "claimed";
        Accounts.Driver driver = SignedInDriver.launch(host, "6912345683");
        ActRideTest.goOnline(host, driver);
        TextView count = host.front().findViewById(R.id.acceptedRequestsNum);
        // The counter shows the number of accepted requests padded to two digits, so one request
        // reads "01".
        assertTrue(host.runUntil(() -> "01".contentEquals(count.getText()), 10000));

        assertTrue(backend.rides.award(driver, ride));
        // If another screen is in front when waiting stops, the assertion message names it.
        Activity shown = host.runUntil(ActRide.class, 20000);
        assertTrue(String.valueOf(shown), shown instanceof ActRide);
        // The acknowledge_won form carries the device's latitude, which is checked to be near
        // 37.9838.
        assertTrue(SignedInDriver.near(37.9838, backend.last("POST", "/service/request/r3/acknowledge_won").form.get("lat")));
        assertEquals("towards", ride.type);
        TextView address = shown.findViewById(R.id.navigationAddress);
        assertTrue(host.runUntil(() -> "Ermou 10".contentEquals(address.getText()), 5000));
    }

    @Test
    public void theRideScreenPollsTheStateItWasRedirectedToAndLeavesWhenThePassengerCancels() throws Exception {
        Rides.Ride ride = acceptRide("6912345682", "r2");
        // Waits first for any state poll whose path carries the location, then checks the full
        // path below.
        assertTrue(host.runUntil(() -> backend.last("GET", "/service/state/r2/@37.98") != null, 10000));
        // The path is the redirected state followed by "@lat,lng" with coordinates near 37.98 and
        // 23.72, and an optional trailing slash.
        assertTrue(backend.last("GET", "/service/state/r2/@").path.matches("/service/state/r2/@37\\.98[0-9]*,23\\.72[0-9]*/?"));

        backend.rides.passengerCancels(ride);
        Activity shown = host.runUntil(ActDefault.class, 20000);
        assertTrue(String.valueOf(shown), shown instanceof ActDefault);
        // Back on the map, ActDefault reports whether the cancel message is showing.
        assertTrue(host.runUntil(((ActDefault) shown)::isCancelMessageShowing, 5000));
    }

    /** From the ride screen, the itinerary's send a message opens the message list: its rows, once shown. */
    private ViewGroup messages(ActRide shown) throws InterruptedException {
        shown.findViewById(R.id.itineraryButton).performClick();
        // Waits for the itinerary screen, then waits for its list to fill before tapping into the
        // first row.
        ViewGroup itinerary = host.runUntil(ActItinerary.class, 10000).findViewById(R.id.itineraryList);
        assertTrue(host.runUntil(() -> itinerary.getChildCount() > 0, 5000));
        itinerary.getChildAt(0).findViewById(R.id.sendAMessageButton).performClick();
        // The itinerary's result (send a message) makes the ride screen open the message list.
        ViewGroup messages = host.runUntil(ActDriverMessage.class, 10000).findViewById(R.id.messagesContainer);
        assertTrue(host.runUntil(() -> messages.getChildCount() > 0, 5000));
        return messages;
    }

    /** From the launcher: the driver goes online and accepts this ride; the ride screen is in front towards its pickup. */
    private Rides.Ride acceptRide(String phone, String id) throws Exception {
        // The ride is added to the backend before the driver launches, so it is waiting when the
        // driver goes online.
        Rides.Ride ride = backend.rides.add(id, "Maria", "Ermou 10", "Stadiou 5", 7.5);
        ActRideTest.acceptRide(host, SignedInDriver.launch(host, phone), ride);
        return ride;
    }
}
