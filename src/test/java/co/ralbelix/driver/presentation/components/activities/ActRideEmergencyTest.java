package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import co.ralbelix.driver.R;
import standin.backend.Backend;
import standin.backend.Rides;

@RunWith(RobolectricTestRunner.class)
public class ActRideEmergencyTest {

    @Test
    public void theSafetyButtonCallsTheRidesEmergencyNumberAndReportsTheCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend backend = Backend.start();
        SignedInDriver.signIn(backend, false);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        Rides.Ride ride = backend.rides.add("r17", "Maria", "Ermou 10", "Stadiou 5", 7.5);
        ride.type = "ride";
        ride.emergencyNumber = "112";

        ActivityController<ActRide> controller = SignedInDriver.openRide(backend, ride);
        ActRide activity = controller.get();
        View safety = activity.findViewById(R.id.safetyButton);
        assertEquals(View.VISIBLE, safety.getVisibility());

        assertTrue(safety.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        View call = SignedInDriver.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.emergencyCallDialogCallButtonKey) + " 112");
        assertTrue(call.performClick());
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:112", dial.getDataString());

        List<String> reported = backend.safety.emergencyCalls;
        SignedInDriver.waitFor(() -> backend.last("POST", "/service/emergency") != null);
        assertEquals("r17", backend.last("POST", "/service/emergency").form.get("id_booking"));
        assertTrue(reported.contains("r17"));
        controller.pause().stop().destroy();
    }
}
