/*
 * Seeds two queues, one with a taxi already waiting, and a driver whose plates the queues will
 * record. The test goes online, answers the join dialog and reads the queue panel's text views. It
 * then leaves, joins the other queue, starts a ride and slides to end it. After each step it
 * checks the backend path hit, the queue's waiting and rides lists, and the driver's status. Both
 * helpers return null instead of failing, so they can sit inside runUntil conditions until the
 * views exist.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import co.ralbelix.driver.R;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Queues;
import standin.host.Host;

/**
 * A driver opted in to business rides goes online by two hotels' queues,
 * joins the nearest, follows their place in line and leaves it; offered the other, they join it,
 * start a ride with a passenger there and end it. The driver touches each control where it is drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActDefaultQueueTest {

    @Test
    public void anOnlineDriverNearAQueueJoinsItSeesTheirPlaceLeavesAndStartsARideFromTheNextQueue() throws Exception {
        Backend backend = Host.backend();
        // A driver opted in to business rides, by a hotel's queue where one taxi waits.
        Queues.Queue queue = backend.queues.add("hotel1", "Hotel Plaka", 37.9840, 23.7280, 300, 5);
        // One taxi waiting means the driver joins second, making the list [ZZA-9876, IKA-1234].
        queue.waiting.add("ZZA-9876");
        Queues.Queue further = backend.queues.add("hotel2", "Hotel Grande", 37.9850, 23.7290, 300, 5);
        Host host = new Host();
        Accounts.Driver driver = SignedInDriver.launch(host, "6912345620", opted -> {
            opted.details.add("optins", JsonParser.parseString("[{\"service\":\"busi_ride\",\"opted_in_at\":\"2026-01-01T10:00:00Z\"}]"));
            // These plates are what the queue records for the driver in its waiting and rides
            // lists.
            opted.details.getAsJsonArray("vehicles").get(0).getAsJsonObject().addProperty("plates_no", "IKA-1234");
        });
        ActDefault activity = (ActDefault) host.front();

        View status = activity.findViewById(R.id.changeStatusRibbonBtn);
        assertTrue(host.runUntil(() -> "goOnlineTopBtn".contentEquals(status.getContentDescription()) && status.isLaidOut(), 10000));
        host.tap(status);
        // The queues come from the backend; at the next fix the nearby queue is offered.
        assertTrue(host.runUntil(() -> inDialog(activity.getString(R.string.enterQueueKey)) != null, 20000));
        assertEquals("/hotspot/queues", backend.last("GET", "/hotspot/").path);
        host.tap(inDialog(activity.getString(R.string.enterQueueKey)));

        // The queue panel shows the driver's place, second in line.
        assertTrue(host.runUntil(() -> "2".equals(text(activity, R.id.queueNumber)), 10000));
        // While in the queue the driver's status is "un". Leaving it sets "av" again.
        assertEquals("un", backend.rides.status.get(driver.phone));
        assertEquals("/hotspot/queue/hotel1/join", backend.last("POST", "/hotspot/").path);
        assertEquals("[ZZA-9876, IKA-1234]", queue.waiting.toString());
        assertEquals("Hotel Plaka", text(activity, R.id.hotelName));
        // The plates shown are those of the taxi ahead, not the driver's own.
        assertEquals("ZZA-9876", text(activity, R.id.plates));
        // While in the queue the panel follows the driver's status there.
        assertTrue(host.runUntil(() -> backend.last("GET", "/hotspot/queue/hotel1/status") != null, 20000));
        // The place is still 2 after the status poll, since nobody left.
        assertEquals("2", text(activity, R.id.queueNumber));

        View leave = activity.findViewById(R.id.leaveQueueButton);
        assertTrue(leave.isShown());
        host.tap(leave);
        assertTrue(host.runUntil(() -> inDialog(activity.getString(R.string.queueLeaveQueueKey)) != null, 5000));
        host.tap(inDialog(activity.getString(R.string.queueLeaveQueueKey)));
        assertTrue(host.runUntil(() -> "av".equals(backend.rides.status.get(driver.phone)), 10000));
        assertEquals("/hotspot/queue/hotel1/leave", backend.last("DELETE", "/hotspot/").path);
        // Leaving removes only the driver's plates, and the waiting taxi stays.
        assertEquals("[ZZA-9876]", queue.waiting.toString());

        // The queue left is not offered again for a while: the next nearest is. The driver joins
        // it, first in line, and starts a ride with a passenger there.
        assertTrue(host.runUntil(() -> inDialog(activity.getString(R.string.enterQueueKey)) != null, 20000));
        host.tap(inDialog(activity.getString(R.string.enterQueueKey)));
        assertTrue(host.runUntil(() -> "Hotel Grande".equals(text(activity, R.id.hotelName)), 10000));
        // hotel2 had nobody waiting, so the driver is first.
        assertEquals("1", text(activity, R.id.queueNumber));
        View start = activity.findViewById(R.id.startRideButton);
        assertTrue(host.runUntil(start::isShown, 10000));
        // On a slow network the status poll sent after the join is answered only once the ride
        // has started (the stand-in answers nothing while the test holds it).
        synchronized (backend) {
            // One second of run time lets the status poll after the join go out while the lock is
            // held.
            host.run(1000);
            host.tap(start);
            assertTrue(host.runUntil(() -> inDialog(activity.getString(R.string.queueStartRideKey)) != null, 5000));
            host.tap(inDialog(activity.getString(R.string.queueStartRideKey)));
            // Six more seconds pass with the poll still unanswered, so its reply can arrive only
            // after the ride has started.
            host.run(6000);
        }
        View endRide = activity.findViewById(R.id.queueSlideBtn);
        assertTrue(host.runUntil(endRide::isShown, 10000));
        // The slide reads End ride on its panel's own background, above the tab bar.
        assertTrue(SignedInDriver.withText(endRide, activity.getString(R.string.endRideKey)).isShown());
        // The panel behind the slide must be opaque so the map does not show through it.
        assertEquals(PixelFormat.OPAQUE, ((View) endRide.getParent()).getBackground().getOpacity());
        Rect slide = new Rect();
        Rect tabs = new Rect();
        // A visible height equal to the full height means the slide is not clipped. Its bottom at
        // or above the tabs' top keeps it clear of the tab bar.
        assertTrue(host.runUntil(() -> endRide.getGlobalVisibleRect(slide) && activity.findViewById(R.id.tabLayout).getGlobalVisibleRect(tabs)
                && slide.height() == endRide.getHeight() && slide.bottom <= tabs.top, 5000));
        assertEquals("/hotspot/queue/hotel2/start_ride", backend.last("POST", "/hotspot/").path);
        // Starting the ride moves the driver's plates from the waiting list into the rides list.
        assertEquals("[IKA-1234]", further.rides.toString());
        assertEquals("[]", further.waiting.toString());

        // Sliding End ride ends it: the panel goes and the driver is available again.
        ActRideTest.slide(endRide);
        assertTrue(host.runUntil(() -> "av".equals(backend.rides.status.get(driver.phone)), 10000));
        // The end-ride slide is no longer shown once the ride has ended.
        assertFalse(endRide.isShown());
    }

    private static String text(ActDefault activity, int id) {
        TextView view = activity.findViewById(id);
        // Null when the view is missing, for use in polls before the panel exists.
        return view == null ? null : view.getText().toString();
    }

    /** The view with this text in the dialog shown last, once it shows laid out, or null. */
    private static View inDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog or it is not showing. Requiring isLaidOut makes a tap land
        // on a view that has been measured.
        View view = dialog == null || !dialog.isShowing() ? null : SignedInDriver.withText(dialog.getWindow().getDecorView(), text);
        return view != null && view.isLaidOut() ? view : null;
    }
}
