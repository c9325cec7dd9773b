package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.RequestsHandler;
import co.ralbelix.driver.domain.models.State.States;
import co.ralbelix.driver.presentation.components.services.SocketService;
import standin.backend.Accounts;
import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class BackToBackRequestCallActivityTest {

    @Test
    public void aRequestDuringARideShowsItsAddressesAndAcceptingItOpensTheRide() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = SignedInDriver.signIn(backend, false);
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        RequestsHandler.INSTANCE.clear();
        SocketService.startSocketService(app);
        ServiceController<SocketService> service = Robolectric.buildService(SocketService.class, shadowApp.getNextStartedService()).create();
        SignedInDriver.waitFor(() -> backend.push.connected(driver));

        assertTrue(backend.push.sendRideRequest(driver, backend.rides.add("r2", "Eleni", "Ermou 10", "Stadiou 5", 7.5)));
        SignedInDriver.waitFor(() -> shadowApp.peekNextStartedActivity() != null);
        service.destroy();
        Intent request = shadowApp.getNextStartedActivity();
        assertEquals(BackToBackRequestCallActivity.class.getName(), request.getComponent().getClassName());
        BackToBackRequestCallActivity activity = Robolectric.buildActivity(BackToBackRequestCallActivity.class, request).setup().get();
        assertEquals("Ermou 10", ((TextView) activity.findViewById(R.id.pickup_address)).getText().toString());
        assertEquals("Stadiou 5", ((TextView) activity.findViewById(R.id.dropoff_address)).getText().toString());

        assertTrue(activity.findViewById(R.id.accept_space).performClick());
        SignedInDriver.waitFor(() -> shadowApp.peekNextStartedActivity() != null);

        Backend.Call accept = backend.last("POST", "/service/request/r2/acc");
        assertEquals("37.98", accept.form.get("lat"));
        assertEquals("towards", backend.rides.rides.get("r2").type);
        Intent ride = shadowApp.getNextStartedActivity();
        assertEquals(ActRide.class.getName(), ride.getComponent().getClassName());
        States states = (States) ride.getSerializableExtra("key_states");
        assertEquals("r2", states.getNextActiveState().getId());
        assertTrue(states.getNextActiveState().isTowards());
    }
}
