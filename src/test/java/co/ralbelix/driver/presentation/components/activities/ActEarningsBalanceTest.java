package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.navigation.Navigator;
import standin.backend.Accounts;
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

    @Test
    public void aWithdrawalPaysTheBalanceLessTheBanksFeeToTheDriversBankAccount() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = SignedInDriver.signIn(backend, "6900000023");
        driver.account().add("billing", JsonParser.parseString("{\"payout\":{\"iban\":\"GR9608100010000001234567890\",\"account_holder\":\"Nikos P.\"}}"));
        Earnings.INSTANT_PAYOUTS.add(driver.phone);
        Earnings.balance = 20;

        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.getInstance().navigateToMyBalance(host);
        ActivityController<ActEarningsBalance> screen = Robolectric.buildActivity(ActEarningsBalance.class, shadowOf(host).getNextStartedActivity()).setup();
        RecyclerView list = screen.get().findViewById(R.id.earningsBalance_recycler);
        SignedInDriver.idleUntil(() -> list.getVisibility() == View.VISIBLE);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        shadowOf(screen.get()).clearNextStartedActivities();
        assertTrue(list.getChildAt(0).findViewById(R.id.withdrawBtn).performClick());
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        SignedInDriver.idleUntil(() -> (asked[0] = shadowOf(screen.get()).getNextStartedActivityForResult()) != null);

        ActInstantPaymentConfirmation confirmation = Robolectric.buildActivity(ActInstantPaymentConfirmation.class, asked[0].intent).setup().get();
        assertEquals("€19.50", ((TextView) confirmation.findViewById(R.id.instantPaymentConfirmation_text_finalAmount)).getText().toString());
        assertEquals("GR9608100010000001234567890", ((TextView) confirmation.findViewById(R.id.instantPaymentConfirmation_text_iban)).getText().toString());
        confirmation.findViewById(R.id.instantPaymentConfirmation_button_confirm).performClick();
        SignedInDriver.waitFor(confirmation::isFinishing);
        screen.destroy();

        assertEquals(Activity.RESULT_OK, shadowOf(confirmation).getResultCode());
        assertEquals(0, Earnings.balance, 0);
        assertEquals(19.5, Earnings.PAYOUTS.get(Earnings.PAYOUTS.size() - 1)[1], 0);
    }
}
