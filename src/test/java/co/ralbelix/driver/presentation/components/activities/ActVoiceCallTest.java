/*
 * Checks in-app voice calls in both directions. In the outgoing test, the driver accepts a ride,
 * opens the passenger's actions and starts an in-app call. The test then checks the callee's name,
 * the ringing text, the placed call's remote id and the call record the backend got. It also
 * checks that answering shows a running duration and that hanging up returns to the ride screen.
 * In the incoming test, a call arrives for an online driver, who is marked unavailable and
 * disconnected from push until hang-up. After hang-up the map returns and the driver is available
 * again.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallClient;
import com.sinch.android.rtc.calling.CallEndCause;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.ralbelix.driver.R;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Rides;
import standin.host.Host;

/**
 * The driver calls the passenger in the app (VoIP), as the backend's settings choose,
 * and answers the passenger's in-app call.
 */
@RunWith(RobolectricTestRunner.class)
public class ActVoiceCallTest {

    @Test
    public void anInAppCallToThePassengerRingsIsAnsweredAndHangingUpEndsIt() throws Exception {
        Host host = new Host();
        Rides.Ride ride = Host.backend().rides.add("ride12", "Maria", "Ermou 10", "Stadiou 5", 7.5);
        // The phone number and call id given here are what the backend call record and the placed
        // call are checked against below.
        ride.passengerPhone = "6911111116";
        ride.passengerCallId = "passenger-16";
        // acceptRide signs in a driver, has the ride accepted and returns the ride screen the rest
        // of the test drives.
        ActRide rideScreen = ActRideTest.acceptRide(host, SignedInDriver.launch(host, "6912345695"), ride);

        // The passenger card opens the ride's actions; one calls the passenger in the app.
        assertTrue(rideScreen.findViewById(R.id.ridePassengerDetails).performClick());
        View actions = rideScreen.findViewById(R.id.rideActionsMenu);
        // The actions menu is waited on until it is shown and holds the call entry, because
        // clicking before it appears would find no view.
        assertTrue(host.runUntil(() -> actions.isShown() && SignedInDriver.withText(actions, rideScreen.getString(R.string.beatVoiceCallKey)) != null, 10000));
        assertTrue(SignedInDriver.withText(actions, rideScreen.getString(R.string.beatVoiceCallKey)).performClick());
        ActVoiceCall screen = (ActVoiceCall) host.runUntil(ActVoiceCall.class, 10000);
        TextView status = screen.findViewById(R.id.callingStatus);
        assertEquals("Maria", ((TextView) screen.findViewById(R.id.beatVoiceCalleeName)).getText().toString());
        assertEquals(screen.getString(R.string.callingKey), status.getText().toString());
        // Both sides must register the call: the backend records a call for the ride, and
        // CallClient lists a placed call.
        assertTrue(host.runUntil(() -> !ride.calls.isEmpty() && !CallClient.PLACED.isEmpty(), 10000));
        // Takes the most recently placed call, because PLACED may hold calls from earlier work.
        Call call = CallClient.PLACED.get(CallClient.PLACED.size() - 1);
        assertEquals("passenger-16", call.getRemoteUserId());
        assertEquals("6911111116", ride.calls.get(0).get("phone_no"));
        // The call record's lat must be near 37.9838.
        assertTrue(SignedInDriver.near(37.9838, ride.calls.get(0).get("lat")));

        // The passenger answers: the call's controls and its duration show.
        call.answer();
        View microphone = screen.findViewById(R.id.microphoneButton);
        // A status starting with "00:" shows the duration timer has replaced the ringing text.
        assertTrue(host.runUntil(() -> microphone.isShown() && status.getText().toString().startsWith("00:"), 10000));
        assertEquals(screen.getString(R.string.endKey), ((TextView) screen.findViewById(R.id.declineLabel)).getText().toString());

        assertTrue(screen.findViewById(R.id.declineButton).performClick());
        assertTrue(host.runUntil(() -> host.front() == rideScreen, 10000));
        // Tapping the decline button while in a call hangs up, so the end cause is HUNG_UP, not a
        // decline.
        assertEquals(CallEndCause.HUNG_UP, call.getDetails().getEndCause());
    }

    @Test
    public void thePassengersInAppCallRingsTheOnlineDriverWhoIsUnavailableUntilHangingUp() throws Exception {
        Host host = new Host();
        Backend backend = Host.backend();
        Accounts.Driver driver = SignedInDriver.launch(host, "6916001616");
        ActRideTest.goOnline(host, driver);
        // The map is remembered so that, after hang-up, the test can check it is back in front.
        Activity map = host.front();

        // The passenger calls the driver's call id (from the account): the driver goes unavailable (offline), then it rings.
        Call call = CallClient.callFrom("passenger-1616", driver.account().getAsJsonObject("profile").get("sinch_uid").getAsString());
        assertNotNull(call);
        ActVoiceCall screen = (ActVoiceCall) host.runUntil(ActVoiceCall.class, 10000);
        // "un" is the status the backend holds for this driver's phone once the call rings.
        assertEquals("un", backend.rides.status.get(driver.phone));
        assertTrue(host.runUntil(() -> !backend.push.connected(driver), 10000));
        TextView status = screen.findViewById(R.id.callingStatus);
        assertEquals(screen.getString(R.string.incomingCallKey), status.getText().toString());
        assertEquals(screen.getString(R.string.beatPassengerKey), ((TextView) screen.findViewById(R.id.beatVoiceCalleeName)).getText().toString());
        assertEquals(screen.getString(R.string.declineKey), ((TextView) screen.findViewById(R.id.declineLabel)).getText().toString());

        // The driver answers: the call's controls and its duration show.
        View accept = screen.findViewById(R.id.acceptButton);
        // The accept button is waited on until it is shown and laid out, so the tap lands on a
        // placed view.
        assertTrue(host.runUntil(() -> accept.isShown() && accept.isLaidOut(), 5000));
        host.tap(accept);
        View microphone = screen.findViewById(R.id.microphoneButton);
        assertTrue(host.runUntil(() -> microphone.isShown() && status.getText().toString().startsWith("00:"), 10000));

        // Hanging up ends the call, the map comes back and the driver is available again, online.
        assertTrue(screen.findViewById(R.id.declineButton).performClick());
        // Both conditions must hold together: the map is in front again and the push connection is
        // back.
        assertTrue(host.runUntil(() -> host.front() == map && backend.push.connected(driver), 10000));
        assertEquals(CallEndCause.HUNG_UP, call.getDetails().getEndCause());
        // The driver's status returns to "av" after the call ends.
        assertEquals("av", backend.rides.status.get(driver.phone));
    }
}
