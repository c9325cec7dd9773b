package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallClient;
import com.sinch.android.rtc.calling.CallEndCause;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.R;
import standin.backend.Backend;
import standin.backend.Rides;

@RunWith(RobolectricTestRunner.class)
public class ActVoiceCallTest {

    @Test
    public void anInAppCallToThePassengerRingsIsAnsweredAndHangingUpEndsIt() throws Exception {
        Backend backend = Backend.start();
        SignedInDriver.signIn(backend, false);
        SharedPrefsRepository prefs = new SharedPrefsRepository();
        prefs.writeToPreferences("communication_way", "voip");
        prefs.writeToPreferences("SINCHUID", "driver-16");
        prefs.writeToPreferences("sinch_service_enabled", true);
        Rides.Ride ride = backend.rides.add("r16", "Maria", "Ermou 10", "Stadiou 5", 7.5);
        ride.type = "ride";
        ride.passengerPhone = "6911111116";
        ride.passengerCallId = "passenger-16";

        // The passenger card of the ride screen calls.
        ActivityController<ActRide> rideScreen = SignedInDriver.openRide(backend, ride);
        assertTrue(rideScreen.get().findViewById(R.id.ridePassengerDetails).performClick());
        Intent intent = shadowOf(rideScreen.get()).getNextStartedActivity();
        assertEquals(ActVoiceCall.class.getName(), intent.getComponent().getClassName());

        ActivityController<ActVoiceCall> controller = Robolectric.buildActivity(ActVoiceCall.class, intent).setup();
        ActVoiceCall screen = controller.get();
        TextView status = screen.findViewById(R.id.callingStatus);
        assertEquals("Maria", ((TextView) screen.findViewById(R.id.beatVoiceCalleeName)).getText().toString());
        assertEquals(screen.getString(R.string.callingKey), status.getText().toString());
        SignedInDriver.waitFor(() -> !ride.calls.isEmpty() && !CallClient.PLACED.isEmpty());
        Call call = CallClient.PLACED.get(CallClient.PLACED.size() - 1);
        assertEquals("passenger-16", call.getRemoteUserId());
        assertEquals("6911111116", ride.calls.get(0).get("phone_no"));
        assertEquals("37.98", ride.calls.get(0).get("lat"));

        // The passenger answers: the call's controls and its duration show.
        call.answer();
        View microphone = screen.findViewById(R.id.microphoneButton);
        SignedInDriver.waitFor(() -> microphone.getVisibility() == View.VISIBLE && status.getText().toString().startsWith("00:"));
        assertEquals(screen.getString(R.string.endKey), ((TextView) screen.findViewById(R.id.declineLabel)).getText().toString());
        assertTrue(status.getText().toString().startsWith("00:"));

        assertTrue(screen.findViewById(R.id.declineButton).performClick());
        SignedInDriver.waitFor(screen::isFinishing);
        assertEquals(CallEndCause.HUNG_UP, call.getDetails().getEndCause());
        assertEquals(screen.getString(R.string.callEndedKey), status.getText().toString());
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        rideScreen.pause().stop().destroy();
    }
}
