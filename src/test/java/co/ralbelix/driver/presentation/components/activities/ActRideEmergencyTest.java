/*
 * Checks the emergency flow of a ride from end to end. A signed-in driver accepts a ride that has
 * an emergency number. The driver taps the safety button and confirms the call in the dialog. The
 * test then checks the call intent the app starts and the report it posts to the backend. The
 * device is set up as a phone with a ready SIM before the ride is accepted.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import co.ralbelix.driver.R;
import standin.backend.Backend;
import standin.backend.Rides;
import standin.host.Host;

/** The safety button of a ride calls its emergency number and reports the call. */
@RunWith(RobolectricTestRunner.class)
public class ActRideEmergencyTest {

    @Test
    public void theSafetyButtonCallsTheRidesEmergencyNumberAndReportsTheCall() throws Exception {
        Host host = new Host();
        Backend backend = Host.backend();
        // A phone with a SIM card.
        Application app = RuntimeEnvironment.getApplication();
        // Both the telephony feature and the SIM state are set on the shadowed system services, so
        // the app sees a phone that can place calls.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        Rides.Ride ride = backend.rides.add("ride13", "Maria", "Ermou 10", "Stadiou 5", 7.5);
        // The number is set before the ride is accepted, so the ride the driver gets carries it;
        // the dialog's label and the tel: URI below both repeat it.
        ride.emergencyNumber = "112";
        ActRide activity = ActRideTest.acceptRide(host, SignedInDriver.launch(host, "6912345696"), ride);

        View safety = activity.findViewById(R.id.safetyButton);
        assertTrue(host.runUntil(safety::isShown, 10000));
        assertTrue(safety.performClick());
        // The dialog must exist and also be showing; a dismissed dialog still counts as the latest
        // one.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        // The call button is found by its label: the localized call text, a space, then the
        // number.
        View call = SignedInDriver.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.emergencyCallDialogCallButtonKey) + " 112");
        assertTrue(call.performClick());
        // getNextStartedActivity yields the activities started from the application in order, so
        // this is the first one after the tap; ACTION_CALL places the call directly instead of
        // opening the dialer.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:112", dial.getDataString());

        // The report is posted separately from the call, so the test waits for it; id_booking
        // carries the ride id, and the backend records it among its emergency calls.
        assertTrue(host.runUntil(() -> backend.last("POST", "/service/emergency") != null, 10000));
        assertEquals("ride13", backend.last("POST", "/service/emergency").form.get("id_booking"));
        assertTrue(backend.safety.emergencyCalls.contains("ride13"));
    }
}
