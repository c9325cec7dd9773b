package co.ralbelix.driver.presentation.components.activities;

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
import org.robolectric.android.controller.ActivityController;

import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.navigation.Navigator;
import standin.backend.Backend;
import standin.backend.Earnings;

@RunWith(RobolectricTestRunner.class)
public class ActEarningsBalanceTest {

    @Test
    public void theBalanceSummaryShowsItsAmountInTheHeader() throws Exception {
        Backend backend = Backend.start();
        SignedInDriver.signIn(backend);
        Earnings.balance = 12.5;

        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.getInstance().navigateToMyBalance(host);
        ActivityController<ActEarningsBalance> screen = Robolectric.buildActivity(ActEarningsBalance.class, shadowOf(host).getNextStartedActivity()).setup();
        RecyclerView list = screen.get().findViewById(R.id.earningsBalance_recycler);
        SignedInDriver.idleUntil(() -> list.getVisibility() == View.VISIBLE);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        screen.destroy();

        assertEquals("€12.50", ((TextView) list.getChildAt(0).findViewById(R.id.amount)).getText().toString());
    }
}
