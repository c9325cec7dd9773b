package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.driver_earnings.rates.CancellationRates;
import co.ralbelix.driver.domain.models.driver_earnings.rates.RateSummary;
import co.ralbelix.driver.presentation.navigation.Navigator;

@RunWith(RobolectricTestRunner.class)
public class ActCancellationRateTest {

    @Test
    public void theChosenTabShowsItsPeriodsCancelledRidesAndMessage() {
        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.getInstance().navigateToCancellationRate(host,
                new CancellationRates(new RateSummary(12, false, 3, 25), new RateSummary(4, true, 1, 40)), 1);
        ActCancellationRate screen = Robolectric.buildActivity(ActCancellationRate.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View page = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.isMenuVisible()) page = fragment.getView();
        }
        assertEquals("1/40", ((TextView) page.findViewById(R.id.cancellationDetails_ridesValueText)).getText().toString());
        assertEquals(screen.getString(R.string.statsRatesCancellationThisWeekExplanationPositiveKey),
                ((TextView) page.findViewById(R.id.cancellationDetails_messageText)).getText().toString());
    }
}
