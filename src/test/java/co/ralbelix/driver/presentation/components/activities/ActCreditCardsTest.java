package co.ralbelix.driver.presentation.components.activities;

import static co.ralbelix.driver.presentation.components.activities.SignedInDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.navigation.Navigator;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Resources;

@RunWith(RobolectricTestRunner.class)
public class ActCreditCardsTest {

    @Test
    public void aBankPickedFromTheBackendsListAndANewIbanAreSavedOnTheAccount() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = SignedInDriver.signIn(backend);
        driver.account().add("billing", JsonParser.parseString("{\"payout\":{\"bank\":{\"id\":\"1\",\"name\":\"Alpha\"},"
                + "\"iban\":\"GR1601101250000000012300695\",\"account_holder\":\"Maria P.\"}}"));
        Resources.BANKS.clear();
        Resources.addBank("1", "Alpha");
        Resources.addBank("2", "Piraeus");

        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.getInstance().navigateToCreditCards(host);
        ActCreditCards screen = Robolectric.buildActivity(ActCreditCards.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView bank = screen.findViewById(R.id.bankNameButton);
        idleUntil(() -> "Alpha".contentEquals(bank.getText()));
        assertEquals("Maria P.", ((TextView) screen.findViewById(R.id.bankOwnerNameEditText)).getText().toString());

        bank.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        ActBanks banks = Robolectric.buildActivity(ActBanks.class, asked.intent).setup().get();
        RecyclerView list = banks.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).performClick();
        shadowOf(screen).receiveResult(asked.intent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("Piraeus", bank.getText().toString());

        ((TextView) screen.findViewById(R.id.bankIBANEditText)).setText("GR9608100010000001234567890");
        screen.findViewById(R.id.actionSubmit).performClick();
        idleUntil(() -> backend.last("PUT", "/driver/account") != null);

        Map<String, String> sent = backend.last("PUT", "/driver/account").form;
        assertEquals("2", sent.get("payout_id_bank"));
        assertEquals("GR9608100010000001234567890", sent.get("payout_iban_account"));
        assertFalse(sent.containsKey("payout_account_holder"));
    }
}
