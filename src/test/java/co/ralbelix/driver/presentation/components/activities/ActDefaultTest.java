package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.RequestsHandler;
import co.ralbelix.driver.presentation.components.custom.RequestDialog;
import co.ralbelix.driver.presentation.components.services.DriverService;
import co.ralbelix.driver.presentation.components.services.SocketService;
import co.ralbelix.driver.presentation.presenters.DefaultPresenter;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ActDefaultTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final Backend backend = Backend.start();
    private Accounts.Driver driver;

    @Test
    public void theStatusToggleTakesTheDriverOnlineAndStartsThePositionAndSocketServices() throws Exception {
        ActDefault activity = openSignedIn(false).get();
        View toggle = activity.findViewById(R.id.changeStatusRibbonBtn);
        assertEquals("goOnlineTopBtn", toggle.getContentDescription());

        assertTrue(toggle.performClick());
        // The ribbon swaps its button while it animates.
        SignedInDriver.waitFor(() -> "goOfflineTopBtn".contentEquals(toggle.getContentDescription()));

        Backend.Call call = backend.last("POST", "/driver/status/");
        assertEquals("/driver/status/av", call.path);
        assertEquals("37.98", call.form.get("lat"));
        assertEquals("23.72", call.form.get("lng"));
        assertEquals("av", backend.rides.status.get(driver.phone));
        assertEquals("goOfflineTopBtn", toggle.getContentDescription());
        assertEquals(DriverService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(SocketService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aRideRequestPushedOverTheSocketOpensTheMapWithTheRequest() throws Exception {
        ActivityController<ActDefault> controller = openSignedIn(true);
        // The resumed screen of an online driver starts the position service, then the socket service.
        assertEquals(DriverService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        Intent intent = shadowApp.getNextStartedService();
        assertEquals(SocketService.class.getName(), intent.getComponent().getClassName());
        ServiceController<SocketService> service = Robolectric.buildService(SocketService.class, intent).create().startCommand(0, 1);
        SignedInDriver.waitFor(() -> backend.push.connected(driver));
        Map<String, String> handshake = backend.push.handshakes.get(backend.push.handshakes.size() - 1);
        assertEquals("driver", handshake.get("type"));
        assertEquals(driver.token, handshake.get("token"));

        assertTrue(backend.push.sendRideRequest(driver, backend.rides.add("r1", "Maria", "Ermou 10", "Stadiou 5", 7.5)));
        SignedInDriver.waitFor(() -> shadowApp.peekNextStartedActivity() != null);
        service.destroy();

        Intent request = shadowApp.getNextStartedActivity();
        assertEquals(ActDefault.class.getName(), request.getComponent().getClassName());
        assertEquals("r1", RequestsHandler.INSTANCE.next().getId());
        controller.newIntent(request);
        shadowOf(Looper.getMainLooper()).idle();
        // The request dialog is on the map screen; it fills in once the map is ready.
        ViewGroup root = controller.get().findViewById(R.id.rootLayout);
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof RequestDialog);
        SignedInDriver.waitFor(() -> SignedInDriver.withText(root, "Ermou 10") != null);
        for (String shown : new String[]{"Ermou 10", "Stadiou 5", "7.50"}) {
            assertTrue(shown, SignedInDriver.withText(root, shown).isShown());
        }
    }

    @Test
    public void claimedRequestsShowTheirCountAndWithdrawingClearsThem() throws Exception {
        backend.rides.add("c1", "Maria", "Ermou 10", "Stadiou 5", 7.5).type = "claimed";
        backend.rides.add("c2", "Eleni", "Athinas 2", null, 5.0).type = "claimed";
        Host host = new Host();
        ActRideTest.goOnline(host, SignedInDriver.launch(host, "6912345697"));
        // The online driver's position service fetches the claimed requests on its first round.
        TextView count = host.front().findViewById(R.id.acceptedRequestsNum);
        assertTrue(host.runUntil(() -> "02".contentEquals(count.getText()), 10000));
        View claimed = host.front().findViewById(R.id.statusAcceptedRequestsScreen);
        assertTrue(claimed.isShown());

        assertTrue(host.front().findViewById(R.id.withdrawAllAcceptedRequestsBtn).performClick());
        assertTrue(host.runUntil(() -> claimed.getVisibility() == View.GONE, 10000));
        assertEquals("/service/requests/accepted", backend.last("DELETE", "/service/requests/").path);
        assertEquals("withdrawn", backend.rides.rides.get("c1").type);
    }

    /** Opens the map screen as sign-in leaves it. */
    private ActivityController<ActDefault> openSignedIn(boolean available) {
        driver = SignedInDriver.signIn(backend, available);
        Intent intent = ActDefault.getCallingIntent(app, DefaultPresenter.Input.createForStatus());
        ActivityController<ActDefault> controller = Robolectric.buildActivity(ActDefault.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        if (!available) {
            while (shadowApp.getNextStartedService() != null) ;
        }
        return controller;
    }
}
