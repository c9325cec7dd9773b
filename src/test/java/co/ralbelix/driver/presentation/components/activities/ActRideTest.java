package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.Location.TaxibeatPolyline;
import co.ralbelix.common.presentation.components.custom.EditTextBox;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.interactors.Socket.SocketUseCase;
import co.ralbelix.driver.presentation.components.custom.NavigationAppsDialog;
import co.ralbelix.driver.presentation.presenters.ride.EnroutePresenter;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Places;
import standin.backend.Rides;
import standin.host.Host;

/**
 * Towards the passenger the driver notifies, then starts the
 * ride; en route they pick the drop-off, enter the fare and end the ride; back on the map they rate
 * the passenger.
 */
@RunWith(RobolectricTestRunner.class)
public class ActRideTest {

    private final Host host = new Host();
    private final Backend backend = Host.backend();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void towardsThePassengerTheDriverNotifiesThenSlidesToStartTheRide() throws Exception {
        Rides.Ride ride = backend.rides.add("ride7", "Maria", "Ermou 10", "Stadiou 5", 7.5);
        ActRide activity = acceptRide(host, SignedInDriver.launch(host, "6912345690"), ride);
        assertEquals("Ermou 10", ((TextView) activity.findViewById(R.id.navigationAddress)).getText().toString());
        // "Navigate" lists the device's navigation apps; the driver keeps Waze as the default, and the next tap goes to it.
        Dialog chooser = navigate(host, activity);
        assertNotNull(SignedInDriver.withText(chooser.findViewById(R.id.navigationAppsList), "Maps"));
        // The box reads "Remember my choice" beside its toggle, which turns from white to navy once ticked.
        View box = chooser.findViewById(R.id.navigationAppsDefaultCheckbox);
        View toggle = box.findViewById(R.id.tb_checkbox_toggle);
        TextView label = box.findViewById(R.id.tb_checkbox_label);
        assertTrue(host.runUntil(() -> box.isShown() && box.isLaidOut(), 5000));
        assertEquals("Remember my choice", label.getText().toString());
        assertTrue(label.isShown() && label.getLeft() >= toggle.getRight() && label.getTop() < toggle.getBottom() && toggle.getTop() < label.getBottom());
        assertEquals(Color.WHITE, SignedInDriver.shownAt(host, toggle, "chooser-unticked"));
        host.tap(box);
        assertEquals(activity.getColor(R.color.navy100), SignedInDriver.shownAt(host, toggle, "chooser-ticked"));
        host.tap(SignedInDriver.withText(chooser.findViewById(R.id.navigationAppsList), "Waze"));
        assertTrue(host.runUntil(() -> host.opened().size() == 1 && !chooser.isShowing() && activity.hasWindowFocus(), 5000));
        assertEquals("geo:37.98,23.72?navigate=yes", host.opened().get(0).getDataString());
        assertEquals("com.waze", host.opened().get(0).getComponent().getPackageName());
        host.tap(activity.findViewById(R.id.navigationBar));
        assertTrue(host.runUntil(() -> host.opened().size() == 2 && activity.hasWindowFocus(), 5000));
        assertSame(chooser, ShadowDialog.getLatestDialog());
        assertEquals(host.opened().get(0).toUri(0), host.opened().get(1).toUri(0));

        startRide(host, ride);
        Backend.Call notify = backend.last("POST", "/service/ride7/driver/notify");
        assertTrue(SignedInDriver.near(37.9838, notify.form.get("lat")));
        assertTrue(SignedInDriver.near(23.7275, notify.form.get("lng")));
        assertTrue(SignedInDriver.near(37.9838, backend.last("POST", "/service/ride7/driver/start").form.get("lat")));
        // En route the screen leads to the drop-off.
        TextView address = activity.findViewById(R.id.navigationAddress);
        assertTrue(host.runUntil(() -> "Stadiou 5".contentEquals(address.getText()), 10000));
    }

    @Test
    public void enRouteTheDriverPicksTheDropOffEntersTheFareEndsTheRideAndFlagsThePassenger() throws Exception {
        Rides.Ride ride = backend.rides.add("ride8", "Maria", "Ermou 10", null, 7.5);
        ActRide activity = acceptRide(host, SignedInDriver.launch(host, "6912345691"), ride);
        startRide(host, ride);

        // The drop-off: a place found by its name.
        View searchBar = activity.findViewById(R.id.searchBar);
        assertTrue(host.runUntil(searchBar::isShown, 10000));
        assertTrue(searchBar.performClick());
        PickAddressActivity search = (PickAddressActivity) host.runUntil(PickAddressActivity.class, 10000);
        TextView query = ((EditTextBox) search.findViewById(R.id.edit_address)).getEditText();
        query.setText("acropolis museum");
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        RecyclerView results = search.findViewById(R.id.searchResults);
        assertTrue(host.runUntil(() -> SignedInDriver.withText(results, "Acropolis Museum") != null, 10000));
        // The address found shows its area; the museum's row its category's icon, which a hotel's
        // row, found next in its place, does not keep.
        assertTrue(SignedInDriver.withText(results, "Makrygianni, Athens 11742") != null);
        assertTrue(host.runUntil(() -> results.getChildCount() == 2 && results.getChildAt(1).findViewById(R.id.venueImage).isShown(), 5000));
        query.setText("hotel grande bretagne");
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(host.runUntil(() -> SignedInDriver.withText(results, "Hotel Grande Bretagne") != null && !results.isLayoutRequested(), 10000));
        assertFalse(SignedInDriver.row(results, "Hotel Grande Bretagne").findViewById(R.id.venueImage).isShown());
        query.setText("acropolis museum");
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(host.runUntil(() -> SignedInDriver.withText(results, "Acropolis Museum") != null, 10000));
        View museum = SignedInDriver.row(results, "Acropolis Museum");
        assertTrue(museum.performClick());
        TextView address = activity.findViewById(R.id.navigationAddress);
        assertTrue(host.runUntil(() -> activity == host.front() && address.getText().toString().contains("Dionysiou Areopagitou 15"), 10000));
        // Its route, from the driver's place to it, is on the map.
        assertTrue(host.runUntil(() -> route(activity) != null, 10000));
        List<LatLng> route = route(activity);
        assertTrue(SignedInDriver.near(37.9838, route.get(0).getLatString()) && SignedInDriver.near(23.7275, route.get(0).getLonString()));
        LatLng last = route.get(route.size() - 1);
        assertTrue(SignedInDriver.near(37.9684, last.getLatString()) && SignedInDriver.near(23.7286, last.getLonString()));
        // En route Maps navigates there: with no toll on the way it starts at once, tolls allowed.
        Dialog chooser = navigate(host, activity);
        host.tap(SignedInDriver.withText(chooser.findViewById(R.id.navigationAppsList), "Maps"));
        assertTrue(host.runUntil(() -> host.opened().size() == 1 && activity.hasWindowFocus(), 10000));
        assertEquals("google.navigation:q=37.9684,23.7286&avoid=", host.opened().get(0).getDataString());
        // With a toll on the way Maps asks first: the driver avoids it, then, on the next "Navigate", allows it.
        Places.TOLLS.add(new double[]{37.9761, 23.7281});
        try {
            for (String avoid : new String[]{"t", ""}) {
                Dialog asking = navigate(host, activity);
                host.tap(SignedInDriver.withText(asking.findViewById(R.id.navigationAppsList), "Maps"));
                View answer = asking.findViewById(avoid.isEmpty() ? R.id.navigationTollsAllow : R.id.navigationTollsAvoid);
                assertTrue(host.runUntil(() -> answer.isShown() && answer.isLaidOut() && !answer.isLayoutRequested(), 10000));
                int opened = host.opened().size();
                host.tap(answer);
                assertTrue(host.runUntil(() -> host.opened().size() == opened + 1 && activity.hasWindowFocus(), 10000));
                assertEquals("google.navigation:q=37.9684,23.7286&avoid=" + avoid, host.opened().get(opened).getDataString());
            }
        } finally {
            Places.TOLLS.clear();
        }

        // The driver opens the fare screen and leaves it by its toolbar's Back: the ride goes on en route.
        host.run(500);
        assertTrue(activity.findViewById(R.id.actionButton).performClick());
        Activity fare = host.runUntil(FareActivity.class, 10000);
        assertTrue(host.runUntil(fare::hasWindowFocus, 5000));
        // The ride has no tolls: the keypad shows no Tolls key.
        assertFalse(fare.findViewById(R.id.tolls).isShown());
        host.tap(fare.findViewById(R.id.toolbarLeftAction));
        assertTrue(host.runUntil(() -> fare.isFinishing() && activity == host.front() && activity.getCurrentPresenter() instanceof EnroutePresenter, 5000));
        endRide(host, activity);
        ActDefault map = (ActDefault) host.runUntil(ActDefault.class, 20000);
        Backend.Call end = backend.last("POST", "/service/ride8/driver/end");
        assertEquals("14.5", end.form.get("fare"));
        assertEquals("false", end.form.get("toll_fare"));
        assertTrue(SignedInDriver.near(37.9838, end.form.get("lat")));
        assertEquals("ended", ride.type);

        // The map asks to rate the passenger; thumbs down flags them at the driver's position.
        TextView title = map.findViewById(R.id.rateTitle);
        assertTrue(host.runUntil(() -> map.getString(R.string.ratePassengerTitlePersonalizedKey, "Maria").contentEquals(title.getText()), 10000));
        assertTrue(map.findViewById(R.id.buttonThumbsDown).performClick());
        assertTrue(host.runUntil(() -> backend.service.flagged.containsKey("ride8"), 10000));
        assertTrue(SignedInDriver.near(37.9838, backend.service.flagged.get("ride8").get("lat")));
        assertTrue(SignedInDriver.near(23.7275, backend.service.flagged.get("ride8").get("lng")));
    }

    /** For a ride with tolls: the keypad's Tolls key marks them, a second tap unmarks them, a third marks them again, and ending sends them. */
    @Test
    public void onARideWithTollsTheDriverMarksThemOnTheKeypadAndEndingSendsThem() throws Exception {
        Rides.Ride ride = backend.rides.add("ride9", "Maria", "Ermou 10", null, 7.5);
        ride.tolls = true;
        ActRide activity = acceptRide(host, SignedInDriver.launch(host, "6912345689"), ride);
        startRide(host, ride);
        endRide(host, activity, 3);
        host.runUntil(ActDefault.class, 20000);
        assertEquals("true", backend.last("POST", "/service/ride9/driver/end").form.get("toll_fare"));
    }

    /** Outside Greece (no fare typed) the end of a ride without a drop-off is quoted, and ending sends the quote's token. */
    @Test
    public void endingARideWithoutDropOffShowsTheQuotedFareAndSendsItsToken() throws Exception {
        SignedInDriver.signIn(backend, false);
        Rides.Ride ride = backend.rides.add("r4", "Maria", "Ermou 10", null, 7.5);
        ride.type = "ride";
        ActRide activity = SignedInDriver.openRide(backend, ride).get();

        assertTrue(activity.findViewById(R.id.actionButton).performClick());
        SignedInDriver.waitFor(() -> activity.findViewById(R.id.rideFareDetails).getVisibility() == View.VISIBLE);
        assertEquals("/service/fare/booking/r4/@37.98,23.72", backend.last("GET", "/service/fare/booking/").path);
        assertEquals("7.50", ((TextView) activity.findViewById(R.id.rfd_totalFare)).getText().toString());

        slide(activity);
        SignedInDriver.waitFor(() -> backend.last("POST", "/service/r4/driver/end") != null);
        Backend.Call end = backend.last("POST", "/service/r4/driver/end");
        assertEquals("r4@7.5", end.form.get("search_token"));
        assertEquals("37.98", end.form.get("lat"));
        assertEquals("ended", ride.type);
    }

    /**
     * The signed-in driver on the map goes online and accepts the ride the backend pushes over the
     * socket; returns the ride screen, in front towards its pickup.
     */
    public static ActRide acceptRide(Host host, Accounts.Driver driver, Rides.Ride ride) throws Exception {
        goOnline(host, driver);
        offer(host, driver, ride).findViewById(R.id.acceptSpace).performClick();
        Activity shown = host.runUntil(ActRide.class, 20000);
        assertTrue(String.valueOf(shown), shown instanceof ActRide);
        // The driver sees it once it is laid out.
        assertTrue(host.runUntil(shown.findViewById(R.id.ridePanel)::isLaidOut, 5000));
        Host.backend().calls.clear();
        return (ActRide) shown;
    }

    /** The driver on the map goes online: their socket opens. */
    public static void goOnline(Host host, Accounts.Driver driver) throws InterruptedException {
        View status = host.front().findViewById(R.id.changeStatusRibbonBtn);
        assertTrue(host.runUntil(() -> "goOnlineTopBtn".contentEquals(status.getContentDescription()), 10000));
        assertTrue(status.performClick());
        assertTrue(host.runUntil(() -> Host.backend().push.connected(driver) && SocketUseCase.getINSTANCE().isConnected(), 20000));
    }

    /** The backend offers the ride to the online driver; returns the map once its request dialog takes taps. */
    public static Activity offer(Host host, Accounts.Driver driver, Rides.Ride ride) throws InterruptedException {
        assertTrue(Host.backend().push.sendRideRequest(driver, ride));
        assertTrue(host.runUntil(() -> host.front().findViewById(R.id.acceptSpace) != null
                && host.front().findViewById(R.id.acceptSpace).hasOnClickListeners(), 10000));
        return host.front();
    }

    /** The points of the route the ride screen shows on its map, or null. */
    static List<LatLng> route(ActRide activity) {
        TaxibeatPolyline polyline = ReflectionHelpers.getField(activity, "directionsPolyline");
        return polyline == null ? null : polyline.getPoints();
    }

    /** Taps the navigation bar; returns the "Navigate" chooser once it lists the device's two navigation apps. */
    static Dialog navigate(Host host, ActRide activity) throws InterruptedException {
        assertTrue(host.runUntil(activity::hasWindowFocus, 5000));
        // The bar settles where the ride screen's transitions put it before the driver taps it.
        host.run(500);
        host.tap(activity.findViewById(R.id.navigationBar));
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof NavigationAppsDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.navigationAppsList)).getChildCount() == 2
                && ShadowDialog.getLatestDialog().findViewById(R.id.navigationAppsList).isLaidOut(), 5000));
        return ShadowDialog.getLatestDialog();
    }

    /** Towards the pickup the driver notifies the passenger, then slides to start the ride. */
    static void startRide(Host host, Rides.Ride ride) throws InterruptedException {
        ActRide activity = (ActRide) host.front();
        assertTrue(activity.findViewById(R.id.actionButton).performClick());
        assertTrue(host.runUntil(() -> activity.findViewById(R.id.actionSlideButton).isShown(), 10000));
        slide(activity);
        assertTrue(host.runUntil(() -> activity.getCurrentPresenter() instanceof EnroutePresenter, 10000));
        assertEquals("ride", ride.type);
    }

    /** En route the driver enters the fare, 14.50, and slides to end the ride. */
    static void endRide(Host host, ActRide activity) throws InterruptedException {
        endRide(host, activity, 0);
    }

    /** As endRide(host, activity), tapping the keypad's Tolls key so many times after the fare. */
    static void endRide(Host host, ActRide activity, int tollsTaps) throws InterruptedException {
        // The fare, typed on the keypad at a driver's pace (it takes a key per 200 ms), then the slide to end.
        // The action button, too, ignores a tap within half a second of the last one (notify).
        host.run(500);
        assertTrue(activity.findViewById(R.id.actionButton).performClick());
        FareActivity fare = (FareActivity) host.runUntil(FareActivity.class, 10000);
        for (int key : new int[]{R.id.one, R.id.four, R.id.five, R.id.zero}) {
            host.run(300);
            host.tap(fare.findViewById(key));
        }
        assertEquals("014.50", fare.getTariffWithDelimiter());
        // The fare as the driver reads it, left to right.
        ViewGroup price = fare.findViewById(R.id.price);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < price.getChildCount(); i++) {
            shown.append(((TextView) price.getChildAt(i)).getText());
        }
        assertEquals("14.50", shown.toString());
        // Each tap on Tolls, beside 0 and Delete, marks or unmarks them.
        View tolls = fare.findViewById(R.id.tolls);
        for (int tap = 1; tap <= tollsTaps; tap++) {
            assertEquals("Tolls", ((TextView) fare.findViewById(R.id.tolls_text)).getText().toString());
            assertEquals(fare.findViewById(R.id.zero).getTop(), tolls.getTop());
            host.tap(tolls);
            // The key's click, posted on the finger's lift, toggles them.
            host.run(300);
            assertEquals(tap % 2 == 1, tolls.isSelected());
        }
        assertTrue(fare.findViewById(R.id.readyButton).performClick());
        assertTrue(host.runUntil(() -> activity == host.front() && activity.findViewById(R.id.actionSlideButton).isShown(), 10000));
        slide(activity);
    }

    /** Drags the slide button's knob to the end and lets go. */
    static void slide(Activity activity) {
        slide(activity.findViewById(R.id.actionSlideButton));
    }

    /** Drags this slide control's knob to the end and lets go. */
    static void slide(View slide) {
        View knob = slide.findViewById(R.id.button);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            knob.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 0 : 500, 10, 0));
        }
    }
}
