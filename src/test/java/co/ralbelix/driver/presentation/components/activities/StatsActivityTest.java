package co.ralbelix.driver.presentation.components.activities;

import static co.ralbelix.driver.presentation.components.activities.SignedInDriver.idleUntil;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.custom.Charts.VerticalBarsAndTooltipChart;
import co.ralbelix.driver.presentation.components.fragments.FragmentDriverEarnings;
import co.ralbelix.driver.presentation.components.fragments.FragmentDriverEarningsDetails;
import standin.backend.Backend;
import standin.backend.Earnings;

@RunWith(RobolectricTestRunner.class)
public class StatsActivityTest {

    @Test
    public void theEarningsTabsShowTodaysAndThisWeeksRidesAndTodaysBarFromTheBackend() throws Exception {
        Backend backend = Backend.start();
        SignedInDriver.signIn(backend);
        Earnings.RIDES.clear();
        Earnings.today = LocalDate.parse("2024-05-08");
        Earnings.addRide("2024-05-08", "09:10", "Syntagma Sq.", 12.5);
        Earnings.addRide("2024-05-08", "11:00", "Omonia", 20);
        Earnings.addRide("2024-05-06", "18:40", "Airport T1", 31);
        Earnings.addRide("2024-04-30", "08:00", "Last week St.", 9);

        StatsActivity screen = Robolectric.buildActivity(StatsActivity.class,
                StatsActivity.getCallingIntent(RuntimeEnvironment.getApplication())).setup().get();
        FragmentDriverEarnings earnings = (FragmentDriverEarnings) screen.getSupportFragmentManager().getFragments().get(0);
        List<Fragment> pages = new ArrayList<>();
        idleUntil(() -> {
            pages.clear();
            for (Fragment page : earnings.getChildFragmentManager().getFragments()) {
                if (page instanceof FragmentDriverEarningsDetails && page.getView() != null) pages.add(page);
            }
            return pages.size() == 2;
        });

        assertEquals("last_week_rides", backend.last("GET", "/driver/earnings").query.get("embed"));
        assertEquals("2", rides(pages.get(0)));
        assertEquals("3", rides(pages.get(1)));
        // Wednesday's bar on the daily chart carries today's total.
        VerticalBarsAndTooltipChart chart = pages.get(0).getView().findViewById(R.id.statsDetails_chartView);
        assertEquals("€32.50", chart.getEarningsChartData().getBars()[2].getPrimary().getAmount());
    }

    private static String rides(Fragment page) {
        return ((TextView) page.getView().findViewById(R.id.statsDetails_ridesText)).getText().toString();
    }
}
