/*
 * Robolectric tests that drive the bank details screen against the Backend from Host.backend(),
 * which records each call so a test can read the last one by method and path. The first test picks
 * the other bank from the bank list, types a new IBAN, submits, checks the PUT form, then reopens
 * the screen and reads the saved values back. The second test submits an IBAN that fails
 * validation, then checks for the error dialog and that nothing was saved. Every wait goes through
 * host.runUntil with a timeout in milliseconds, so screens that fill in later are polled rather
 * than assumed ready.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import co.ralbelix.driver.R;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Resources;
import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ActCreditCardsTest {

    @Test
    public void aBankPickedFromTheBackendsListAndANewIbanAreSavedOnTheAccount() throws Exception {
        Host host = new Host();
        Backend backend = Host.backend();
        // The bank list is emptied first so it holds exactly these two banks in this order. The
        // later check for two rows and the tap on row 1 (bank id "2") depend on that.
        Resources.BANKS.clear();
        Resources.addBank("1", "Alpha");
        Resources.addBank("2", "Piraeus");
        // The driver starts with billing data naming bank "1" and a holder, so the screen first
        // shows saved values rather than empty fields.
        SignedInDriver.launch(host, "6934000034", driver -> driver.account().add("billing", JsonParser.parseString(
                "{\"payout\":{\"bank\":{\"id\":\"1\",\"name\":\"Alpha\"},\"iban\":\"GR1601101250000000012300695\",\"account_holder\":\"Maria P.\"}}")));

        // The app's country is gr: the native bank details screen.
        SignedInDriver.fromMenu(host, R.id.menuCardsItem);
        Activity screen = host.runUntil(ActCreditCards.class, 10000);
        assertTrue(String.valueOf(screen), screen instanceof ActCreditCards);
        TextView bank = screen.findViewById(R.id.bankNameButton);
        // The bank name is polled rather than read at once, since it may be filled in after the
        // screen opens.
        assertTrue(host.runUntil(() -> "Alpha".contentEquals(bank.getText()), 10000));
        assertEquals("Maria P.", ((TextView) screen.findViewById(R.id.bankOwnerNameEditText)).getText().toString());

        bank.performClick();
        Activity banks = host.runUntil(ActBanks.class, 10000);
        assertTrue(String.valueOf(banks), banks instanceof ActBanks);
        RecyclerView list = banks.findViewById(R.id.list);
        assertTrue(host.runUntil(() -> list.getChildCount() == 2, 10000));
        // Child 1 is the second bank added. Picking it must return to the same screen instance,
        // not a new one.
        list.getChildAt(1).performClick();
        assertTrue(host.runUntil(() -> host.front() == screen, 10000));
        assertEquals("Piraeus", bank.getText().toString());

        ((TextView) screen.findViewById(R.id.bankIBANEditText)).setText("GR9608100010000001234567890");
        screen.findViewById(R.id.actionSubmit).performClick();
        assertTrue(host.runUntil(() -> backend.last("PUT", "/driver/account") != null, 10000));
        Map<String, String> sent = backend.last("PUT", "/driver/account").form;
        assertEquals("2", sent.get("payout_id_bank"));
        assertEquals("GR9608100010000001234567890", sent.get("payout_iban_account"));
        // The holder field was never edited, and the form must not carry it at all.
        assertFalse(sent.containsKey("payout_account_holder"));

        // Reopened, the screen reads back what was saved.
        assertTrue(host.runUntil(ActDefault.class, 10000) instanceof ActDefault);
        // The menu is used again only after submitting has brought back ActDefault.
        SignedInDriver.fromMenu(host, R.id.menuCardsItem);
        Activity again = host.runUntil(ActCreditCards.class, 10000);
        // again != screen proves a fresh instance, so the values below come from the saved account
        // and not from the old views.
        assertTrue(String.valueOf(again), again != screen && again instanceof ActCreditCards);
        TextView savedBank = again.findViewById(R.id.bankNameButton);
        assertTrue(host.runUntil(() -> "Piraeus".contentEquals(savedBank.getText()), 10000));
        assertEquals("GR9608100010000001234567890", ((TextView) again.findViewById(R.id.bankIBANEditText)).getText().toString());
        assertEquals("Maria P.", ((TextView) again.findViewById(R.id.bankOwnerNameEditText)).getText().toString());
    }

    @Test
    public void anIbanWhoseCheckDigitsFailIsRefusedWithTheBanksError() throws Exception {
        Host host = new Host();
        Accounts.Driver driver = SignedInDriver.launch(host, "6934000035");
        SignedInDriver.fromMenu(host, R.id.menuCardsItem);
        Activity screen = host.runUntil(ActCreditCards.class, 10000);
        assertTrue(String.valueOf(screen), screen instanceof ActCreditCards);
        TextView iban = screen.findViewById(R.id.bankIBANEditText);
        // Waiting for the screen to be in front with the field shown makes the text and the click
        // land on a visible screen.
        assertTrue(host.runUntil(() -> host.front() == screen && iban.isShown(), 10000));

        // This differs from the IBAN saved in the other test only in its last digit.
        iban.setText("GR9608100010000001234567891");
        screen.findViewById(R.id.actionSubmit).performClick();
        String error = screen.getString(R.string.IBANErrorKey);
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && SignedInDriver.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), error) != null, 10000));
        assertSame(screen, host.front());
        // No billing entry appears, so the refused IBAN never reached the account.
        assertFalse(driver.account().has("billing"));
    }
}
