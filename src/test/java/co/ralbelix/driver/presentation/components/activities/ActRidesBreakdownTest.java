package co.ralbelix.driver.presentation.components.activities;

import static co.ralbelix.driver.presentation.components.activities.SignedInDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdownDay;
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdownWeek;
import co.ralbelix.driver.presentation.navigation.Navigator;
import standin.backend.Backend;
import standin.backend.Earnings;

@RunWith(RobolectricTestRunner.class)
public class ActRidesBreakdownTest {

    @Test
    public void expandingAPastWeekListsItsRidesByDayFromTheBackend() throws Exception {
        Backend backend = Backend.start();
        SignedInDriver.signIn(backend);
        Earnings.RIDES.clear();
        Earnings.addRide("2024-04-29", "09:10", "Syntagma Sq.", 12.5);
        Earnings.addRide("2024-05-01", "18:40", "Airport T1", 31);
        Earnings.addRide("2024-05-06", "08:00", "Next week St.", 9);

        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.getInstance().navigateToRidesBreakdown(host,
                new RidesBreakdownWeek[]{new RidesBreakdownWeek("2024-04-29", "29/4 - 5/5", 2, new RidesBreakdownDay[0])});
        ActRidesBreakdown screen = Robolectric.buildActivity(ActRidesBreakdown.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.ridesBreakdown_breakdownRecycler);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals("2 " + screen.getString(R.string.statsBalanceRidesKey),
                ((TextView) list.getChildAt(0).findViewById(R.id.weekView_sumText)).getText().toString());

        list.getChildAt(0).findViewById(R.id.weekView_containerLayout).performClick();
        // week, then per day (latest first) its header and rides, then the footer
        idleUntil(() -> list.getAdapter().getItemCount() == 6);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);

        assertEquals("/driver/earnings/rides/2024-04-29", backend.last("GET", "/driver/earnings/rides/").path);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Airport T1", text(list, 2, R.id.rideView_pickupText));
        assertEquals("€31.00", text(list, 2, R.id.rideView_amountText));
        assertEquals("Syntagma Sq.", text(list, 4, R.id.rideView_pickupText));
        assertEquals("09:10", text(list, 4, R.id.rideView_timeText));
    }

    private static String text(RecyclerView list, int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
