package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.ralbelix.driver.R;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Rides;
import standin.host.Host;

/** Job 10 from the launcher: a request rejected on the map, one accepted, and one during that ride (back to back). */
@RunWith(RobolectricTestRunner.class)
public class BackToBackRequestCallActivityTest {

    @Test
    public void theDriverRejectsARequestAcceptsTheNextAndDuringThatRideAcceptsOneMore() throws Exception {
        Host host = new Host();
        Backend backend = Host.backend();
        Accounts.Driver driver = SignedInDriver.launch(host, "6912345692");
        ActRideTest.goOnline(host, driver);
        Rides.Ride rejected = backend.rides.add("j10r", "Eleni", "Athinas 2", "Stadiou 5", 6.0);
        Activity map = ActRideTest.offer(host, driver, rejected);
        map.findViewById(R.id.rejectSpace).performClick();
        // The request slides off the map.
        assertTrue(host.runUntil(() -> "rej".equals(rejected.type) && map.findViewById(R.id.rejectSpace) == null, 10000));
        assertEquals("37.9838", backend.last("POST", "/service/request/j10r/rej").form.get("lat"));

        ActRideTest.offer(host, driver, backend.rides.add("j10a", "Maria", "Ermou 10", "Stadiou 5", 7.5)).findViewById(R.id.acceptSpace).performClick();
        assertTrue(host.runUntil(ActRide.class, 20000) instanceof ActRide);
        assertTrue(backend.push.sendRideRequest(driver, backend.rides.add("j10b", "Eleni", "Ermou 10", "Stadiou 5", 7.5)));
        Activity request = host.runUntil(BackToBackRequestCallActivity.class, 10000);
        assertTrue(String.valueOf(request), request instanceof BackToBackRequestCallActivity);
        assertEquals("Ermou 10", ((TextView) request.findViewById(R.id.pickup_address)).getText().toString());
        assertEquals("Stadiou 5", ((TextView) request.findViewById(R.id.dropoff_address)).getText().toString());
        // The pickup time: the number, a space, the unit.
        assertEquals("1 " + request.getString(R.string.wholeTextMinuteKey), ((TextView) request.findViewById(R.id.eta_value)).getText().toString());

        assertTrue(request.findViewById(R.id.accept_space).performClick());
        assertTrue(host.runUntil(() -> host.front() instanceof ActRide, 20000));
        assertEquals("37.9838", backend.last("POST", "/service/request/j10b/acc").form.get("lat"));
        assertEquals("towards", backend.rides.rides.get("j10b").type);
    }
}
