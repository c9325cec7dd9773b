package co.ralbelix.driver.presentation.components.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.activities.ActTraining;
import co.ralbelix.driver.presentation.components.activities.incentives.DetailsActivity;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Incentives;

@RunWith(RobolectricTestRunner.class)
public class FragmentIncentivesTest {

    @Test
    public void theDaysBonusesShowWithTheirTotalAndATappedOneOpensItsDetailsWithItsProgress() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = backend.accounts.add("6912345671", "1234");
        List<Incentives.Bonus> bonuses = Incentives.of(driver);
        bonuses.add(new Incentives.Bonus("block", "2024-05-06T10:00:00+0300", "2024-05-06T14:00:00+0300", 15, 8));
        bonuses.add(new Incentives.Bonus("streak", "2024-05-06T18:00:00+0300", "2024-05-06T22:00:00+0300", 20, 5));
        bonuses.get(0).ridesDone = 3;
        Incentives.now = "2024-05-06T12:00:00+0300";
        SharedPrefsRepository prefs = new SharedPrefsRepository();
        prefs.writeToPreferences("rest", backend.url());
        prefs.writeToPreferences("Token", driver.newToken());

        ActivityController<ActTraining> host = Robolectric.buildActivity(ActTraining.class).setup();
        FragmentIncentives tab = FragmentIncentives.newInstance();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView days = tab.requireView().findViewById(R.id.incentivesCalendarRecyclerView);
        for (int i = 0; i < 500 && days.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        days.measure(0, 0);
        days.layout(0, 0, 480, 800);
        View today = days.getChildAt(0);
        assertEquals("€35", ((TextView) today.findViewById(R.id.overallAmount)).getText().toString());
        ArrayList<View> cards = new ArrayList<>();
        today.findViewsWithText(cards, "incentiveBonus1", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        cards.get(0).findViewById(R.id.incentiveContainer).performClick();
        // Closed, so the tab's presenter leaves the app's event bus before a later test posts on it.
        host.destroy();

        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, shadowOf(host.get()).getNextStartedActivity()).setup().get();
        assertEquals("€15", ((TextView) details.findViewById(R.id.headerAmount)).getText().toString());
        String progress = ((TextView) details.findViewById(R.id.progressLabel)).getText().toString();
        assertTrue(progress, progress.startsWith("3/8"));
    }

    @Test
    public void aStreakBonusOpensItsDetailsWithWhatBreaksTheStreakMarked() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = backend.accounts.add("6912345672", "1234");
        Incentives.of(driver).add(new Incentives.Bonus("streak", "2024-05-06T10:00:00+0300", "2024-05-06T14:00:00+0300", 20, 5));
        Incentives.now = "2024-05-06T12:00:00+0300";
        SharedPrefsRepository prefs = new SharedPrefsRepository();
        prefs.writeToPreferences("rest", backend.url());
        prefs.writeToPreferences("Token", driver.newToken());

        ActivityController<ActTraining> host = Robolectric.buildActivity(ActTraining.class).setup();
        FragmentIncentives tab = FragmentIncentives.newInstance();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView days = tab.requireView().findViewById(R.id.incentivesCalendarRecyclerView);
        for (int i = 0; i < 500 && days.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        days.measure(0, 0);
        days.layout(0, 0, 480, 800);
        ArrayList<View> cards = new ArrayList<>();
        days.getChildAt(0).findViewsWithText(cards, "incentiveBonus1", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        cards.get(0).findViewById(R.id.incentiveContainer).performClick();
        host.destroy();

        // The streak's details mark, inside the sentence on what breaks a streak, the part that names it.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, shadowOf(host.get()).getNextStartedActivity()).setup().get();
        TextView avoid = details.findViewById(R.id.descriptionAvoid);
        assertEquals(View.VISIBLE, avoid.getVisibility());
        assertEquals(1, ((Spanned) avoid.getText()).getSpans(0, avoid.length(), ForegroundColorSpan.class).length);
    }
}
