package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Account.AccountRepository;
import co.ralbelix.driver.data.repository_cached.account.OptServicesDataStatic;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import co.ralbelix.driver.presentation.presenters.DefaultPresenter;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Queues;
import standin.host.Host;
import standin.host.ShadowFusedLocationProviderClient;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActDefaultQueueTest.ShadowLocationUpdates.class)
public class ActDefaultQueueTest {

    /** Host part: the fused location service sends the device's GPS fix at the interval asked for. */
    @Implements(FusedLocationProviderClient.class)
    public static class ShadowLocationUpdates extends ShadowFusedLocationProviderClient {
        private final Set<LocationCallback> active = Collections.synchronizedSet(new HashSet<>());

        @Implementation
        protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            active.add(callback);
            Handler handler = new Handler(looper);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (active.contains(callback)) {
                        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
                        callback.onLocationResult(LocationResult.create(Collections.singletonList(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER))));
                        handler.postDelayed(this, request.getInterval());
                    }
                }
            });
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Void> removeLocationUpdates(LocationCallback callback) {
            active.remove(callback);
            return Tasks.forResult(null);
        }
    }

    @Test
    public void anOnlineDriverNearAQueueJoinsItSeesTheirPlaceAndLeaves() throws Exception {
        Backend backend = Backend.start();
        Host.prepareDevice(37.98, 23.72);
        Accounts.Driver driver = SignedInDriver.signIn(backend, true);
        SignedInDriver.pref("queues_enabled", true);
        driver.details.add("optins", JsonParser.parseString("[{\"service\":\"busi_ride\",\"opted_in_at\":\"2026-01-01T10:00:00Z\"}]"));
        driver.details.getAsJsonArray("vehicles").get(0).getAsJsonObject().addProperty("plates_no", "IKA-1234");
        Queues.Queue queue = backend.queues.add("q1", "Hotel Plaka", 37.9805, 23.7205, 300, 5);
        queue.waiting.add("ZZA-9876");
        // As sign-in leaves it: the account, with the driver's opt-ins, is cached.
        new AccountUseCase(AccountRepository.INSTANCE).getAccount();
        SignedInDriver.idleUntil(OptServicesDataStatic.getInstance()::hasOptServices);

        ActivityController<ActDefault> controller = Robolectric.buildActivity(ActDefault.class,
                ActDefault.getCallingIntent(RuntimeEnvironment.getApplication(), DefaultPresenter.Input.createForStatus())).setup();
        ActDefault activity = controller.get();
        // The queues come from the backend; at the next fix the nearby queue is offered.
        SignedInDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("/hotspot/queues", backend.last("GET", "/hotspot/").path);
        clickInDialog(activity.getString(R.string.enterQueueKey));

        // The queue panel shows the driver's place, second in line.
        SignedInDriver.waitFor(() -> "2".equals(text(activity, R.id.queueNumber)));
        assertEquals("un", backend.rides.status.get(driver.phone));
        assertEquals("/hotspot/queue/q1/join", backend.last("POST", "/hotspot/").path);
        assertEquals("[ZZA-9876, IKA-1234]", queue.waiting.toString());
        assertEquals("2", text(activity, R.id.queueNumber));
        assertEquals("Hotel Plaka", text(activity, R.id.hotelName));
        assertEquals("ZZA-9876", text(activity, R.id.plates));
        // While in the queue the panel follows the driver's status there.
        SignedInDriver.waitFor(() -> backend.last("GET", "/hotspot/queue/q1/status") != null);
        assertEquals("2", text(activity, R.id.queueNumber));

        assertTrue(activity.findViewById(R.id.leaveQueueButton).performClick());
        clickInDialog(activity.getString(R.string.queueLeaveQueueKey));
        SignedInDriver.waitFor(() -> "av".equals(backend.rides.status.get(driver.phone)));
        assertEquals("/hotspot/queue/q1/leave", backend.last("DELETE", "/hotspot/").path);
        assertEquals("[ZZA-9876]", queue.waiting.toString());
        assertEquals("av", backend.rides.status.get(driver.phone));
        controller.pause().stop().destroy();
    }

    private static String text(ActDefault activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = SignedInDriver.withText(dialog.getWindow().getDecorView(), text);
        assertTrue(button.performClick());
    }
}
