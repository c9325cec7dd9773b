/*
 * Checks how ride requests are handled on the map and during a ride. In the first test, one
 * request is rejected and the next accepted, and during that ride a third is accepted back to
 * back. That third ride stays queued in pre_notify until the first ride ends, and then goes on to
 * its pickup. In the second test, the first ride's passenger cancels and the queued ride goes on
 * at once. The shared helper offers a ride during a ride, checks the request screen's addresses
 * and pickup time, accepts it, and returns the queued ride. Both tests move the device with
 * Host.moveDevice and wait on the ride screen's current presenter to follow each stage.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.presenters.ride.EnroutePresenter;
import co.ralbelix.driver.presentation.presenters.ride.NotifyPresenter;
import co.ralbelix.driver.presentation.presenters.ride.PreNotifyPresenter;
import co.ralbelix.driver.presentation.presenters.ride.TowardsPresenter;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Rides;
import standin.host.Host;

/**
 * A request rejected on the map, one accepted, and one during that ride
 * (back to back), queued until the first ride ends or its passenger cancels, then under way: with
 * the passenger notified automatically, through pre-notify as the driver nears its pickup.
 */
@RunWith(RobolectricTestRunner.class)
public class BackToBackRequestCallActivityTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own Host; the backend
     * comes from the static Host.backend().
     */
    private final Host host = new Host();
    private final Backend backend = Host.backend();

    @Test
    public void theDriverRejectsARequestAcceptsTheNextAndDuringThatRideAcceptsOneMoreThatGoesOnOnceTheFirstEnds() throws Exception {
        // The driver's settings notify the passenger automatically as the driver nears the pickup.
        JsonObject notify = backend.settings.getAsJsonObject("views").getAsJsonObject("notify");
        // Auto-notify is switched on in the backend settings. The finally block below turns it off
        // again, so later tests do not inherit it even if this one fails.
        notify.addProperty("auto_notify_enabled", true);
        try {
            Accounts.Driver driver = SignedInDriver.launch(host, "6912345692");
            ActRideTest.goOnline(host, driver);
            Rides.Ride rejected = backend.rides.add("ride2", "Eleni", "Athinas 2", "Stadiou 5", 6.0);
            // offer returns the map with the request on it; its reject and accept areas exist only
            // while the request is shown.
            Activity map = ActRideTest.offer(host, driver, rejected);
            map.findViewById(R.id.rejectSpace).performClick();
            // The request slides off the map.
            assertTrue(host.runUntil(() -> backend.last("POST", "/service/request/ride2/rej") != null && "rej".equals(rejected.type) && map.findViewById(R.id.rejectSpace) == null, 10000));
            // The rejection carries the device's latitude, which must be near 37.9838.
            assertTrue(SignedInDriver.near(37.9838, backend.last("POST", "/service/request/ride2/rej").form.get("lat")));

            Rides.Ride first = backend.rides.add("ride3", "Maria", "Ermou 10", "Stadiou 5", 7.5);
            ActRideTest.offer(host, driver, first).findViewById(R.id.acceptSpace).performClick();
            assertTrue(host.runUntil(ActRide.class, 20000) instanceof ActRide);
            // The second request is accepted while the first ride is in progress, which is what
            // makes it back to back.
            Rides.Ride second = acceptBackToBack(driver, "ride4");
            ActRide ride = (ActRide) host.front();
            // The ride screen still leads to the first ride's pickup.
            assertEquals("Ermou 10", ((TextView) ride.findViewById(R.id.navigationAddress)).getText().toString());

            // At the pickups the first passenger is notified; the driver starts and ends the ride.
            Host.moveDevice(37.98, 23.72);
            assertTrue(host.runUntil(() -> ride.getCurrentPresenter() instanceof NotifyPresenter, 30000));
            assertEquals("notify", first.type);
            // Sliding the action starts the ride, which the presenter shows by becoming
            // EnroutePresenter.
            ActRideTest.slide(ride);
            assertTrue(host.runUntil(() -> ride.getCurrentPresenter() instanceof EnroutePresenter, 10000));
            // The ride ends some 300 m from the second pickup.
            Host.moveDevice(37.983, 23.72);
            ActRideTest.endRide(host, ride);

            // The second ride heads to its pickup; the driver, near it, rates the first passenger
            // and sees that the second knows they are close (pre-notify).
            TextView address = ride.findViewById(R.id.navigationAddress);
            // After the first ride ends, the navigation address switches to the queued ride's
            // pickup, and the presenter becomes TowardsPresenter.
            assertTrue(host.runUntil(() -> "Athinas 2".contentEquals(address.getText())
                    && ride.getCurrentPresenter() instanceof TowardsPresenter, 20000));
            assertEquals("ended", first.type);
            // Because the driver is already near the pickup, the queued ride moves on to
            // PreNotifyPresenter and its type becomes "pre_notify".
            assertTrue(host.runUntil(() -> ride.getCurrentPresenter() instanceof PreNotifyPresenter, 10000));
            assertEquals("pre_notify", second.type);
            assertTrue(host.runUntil(ride.findViewById(R.id.buttonThumbsUp)::isShown, 5000));
            // The rating title is personalised with the first passenger's name.
            assertEquals(ride.getString(R.string.ratePassengerTitlePersonalizedKey, "Maria"),
                    ((TextView) ride.findViewById(R.id.rateTitle)).getText().toString());
            assertTrue(ride.findViewById(R.id.buttonThumbsUp).performClick());
            TextView preNotify = ride.findViewById(R.id.notifyLabelTitle);
            // The pre-notify label is checked only after rating closes, because the rating view
            // covers it until then.
            assertTrue(host.runUntil(() -> !ride.findViewById(R.id.passengersRatingView).isShown() && preNotify.isShown(), 5000));
            assertEquals(ride.getString(R.string.passengerNotifiedCloseKey), preNotify.getText().toString());
            // The content description is a fixed text set on the label, separate from its
            // localised text.
            assertEquals("preNotifyLabelText", preNotify.getContentDescription());
            // At the pickup the passenger is notified, and the ride goes on.
            Host.moveDevice(37.98, 23.72);
            // Returning to the pickup point notifies the second passenger, and sliding starts that
            // ride, so its type becomes "ride".
            assertTrue(host.runUntil(() -> ride.getCurrentPresenter() instanceof NotifyPresenter, 20000));
            ActRideTest.slide(ride);
            assertTrue(host.runUntil(() -> ride.getCurrentPresenter() instanceof EnroutePresenter, 10000));
            assertEquals("ride", second.type);
        } finally {
            notify.addProperty("auto_notify_enabled", false);
        }
    }

    @Test
    public void whenThePassengerOfTheFirstRideCancelsTheBackToBackRideGoesOn() throws Exception {
        Accounts.Driver driver = SignedInDriver.launch(host, "6912345684");
        ActRideTest.acceptRide(host, driver, backend.rides.add("ride5", "Maria", "Ermou 10", "Stadiou 5", 7.5));
        Rides.Ride second = acceptBackToBack(driver, "ride6");

        // The first ride is cancelled from the passenger's side while the second ride is queued.
        backend.rides.passengerCancels(backend.rides.rides.get("ride5"));
        // The driver stays on the ride screen, acknowledges the failed ride and notifies the second passenger.
        assertTrue(host.runUntil(() -> backend.service.acknowledged.contains("ride5"), 20000));
        ActRide ride = (ActRide) host.front();
        // The host runs for 500 ms before the action button is tapped.
        host.run(500);
        // The action button notifies the queued passenger, so the ride becomes "notify" and
        // navigation moves to the second pickup.
        assertTrue(ride.findViewById(R.id.actionButton).performClick());
        assertTrue(host.runUntil(() -> ride.getCurrentPresenter() instanceof NotifyPresenter, 10000));
        assertEquals("notify", second.type);
        assertEquals("Athinas 2", ((TextView) ride.findViewById(R.id.navigationAddress)).getText().toString());
    }

    /** During a ride the backend offers this one; the driver accepts it and the ride screen shows it queued (pre_notify). */
    private Rides.Ride acceptBackToBack(Accounts.Driver driver, String id) throws InterruptedException {
        // Every back-to-back ride picks up at "Athinas 2". The tests compare navigation addresses
        // against this value.
        Rides.Ride second = backend.rides.add(id, "Eleni", "Athinas 2", "Stadiou 5", 7.5);
        // The ride request is sent over push while the ride screen is in front. The request screen
        // that opens has to come from this push.
        assertTrue(backend.push.sendRideRequest(driver, second));
        Activity request = host.runUntil(BackToBackRequestCallActivity.class, 10000);
        assertTrue(String.valueOf(request), request instanceof BackToBackRequestCallActivity);
        assertEquals("Athinas 2", ((TextView) request.findViewById(R.id.pickup_address)).getText().toString());
        assertEquals("Stadiou 5", ((TextView) request.findViewById(R.id.dropoff_address)).getText().toString());
        // The pickup time: the number, a space, the unit.
        assertEquals("1 " + request.getString(R.string.wholeTextMinuteKey), ((TextView) request.findViewById(R.id.eta_value)).getText().toString());

        // Accepting sends a POST to the ride's acc path with the device's latitude, and returns
        // the driver to the ride screen.
        assertTrue(request.findViewById(R.id.accept_space).performClick());
        assertTrue(host.runUntil(() -> host.front() instanceof ActRide, 20000));
        assertTrue(SignedInDriver.near(37.9838, backend.last("POST", "/service/request/" + id + "/acc").form.get("lat")));
        // A ride accepted during another ride is queued with type "pre_notify".
        assertEquals("pre_notify", second.type);
        // The ride screen shows the second passenger beside the first.
        assertTrue(host.runUntil(() -> host.front().findViewById(R.id.secondPassengerIcon).isShown(), 10000));
        return second;
    }
}
