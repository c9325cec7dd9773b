/*
 * Drives the driver app through its earnings screens with Robolectric and checks what the driver
 * sees and what reaches the backend. The first test sets a balance of 20, withdraws it through the
 * confirmation screen, and follows the new balance back to the list. It then reopens the screen to
 * find the payout among the week's transactions, and opens how to withdraw. The second test sets a
 * backend view flag so that the history entry opens the account history instead, then runs that
 * screen offline. Both tests change static backend state, and the second puts it back in a finally
 * block.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Earnings;
import standin.host.Host;

/**
 * The menu's history entry opens the driver's balance; a withdrawal,
 * confirmed, pays the balance less the bank's fee to the driver's bank account; with nothing left to
 * withdraw, how to withdraw opens from it, its toolbar at the top.
 */
@RunWith(RobolectricTestRunner.class)
public class ActEarningsBalanceTest {

    @Test
    public void theBalanceShowsItsAmountAndAWithdrawalPaysItLessTheBanksFeeToTheDriversBankAccount() throws Exception {
        // The balance and the rides list are static, so they are reset here first. Whatever an
        // earlier test left would otherwise change the amounts asserted below.
        Earnings.balance = 20;
        Earnings.RIDES.clear();
        Host host = new Host();
        Accounts.Driver driver = SignedInDriver.launch(host, "6912345623");
        driver.account().add("billing", JsonParser.parseString("{\"payout\":{\"iban\":\"GR9608100010000001234567890\",\"account_holder\":\"Nikos P.\"}}"));
        // Adds the driver's phone to the backend's instant-payout list, before the history screen
        // opens, so their balance row can offer the Withdraw button used below.
        Earnings.INSTANT_PAYOUTS.add(driver.phone);

        SignedInDriver.fromMenu(host, R.id.menuHistoryItem);
        Activity screen = host.runUntil(ActEarningsBalance.class, 10000);
        RecyclerView list = screen.findViewById(R.id.earningsBalance_recycler);
        // Waits until row 0 exists and is laid out. Until the adapter binds it, getChildAt(0) is
        // null and reading its amount would fail.
        assertTrue(host.runUntil(() -> list.isShown() && list.getChildCount() > 0 && list.getChildAt(0).isLaidOut(), 10000));
        assertEquals("€20.00", ((TextView) list.getChildAt(0).findViewById(R.id.amount)).getText().toString());

        View withdraw = list.getChildAt(0).findViewById(R.id.withdrawBtn);
        assertTrue(host.runUntil(withdraw::isShown, 5000));
        assertTrue(withdraw.performClick());
        // The confirmation's Back leaves it; the driver withdraws again.
        Activity first = host.runUntil(ActInstantPaymentConfirmation.class, 10000);
        View back = first.findViewById(R.id.toolbarLeftAction);
        assertTrue(host.runUntil(back::isLaidOut, 5000));
        host.tap(back);
        // Back must return to the same balance instance and finish the first confirmation. A
        // recreated screen would not be the list that the later asserts poll.
        assertTrue(host.runUntil(ActEarningsBalance.class, 10000) == screen && first.isFinishing());
        assertTrue(withdraw.performClick());
        Activity confirmation = host.runUntil(ActInstantPaymentConfirmation.class, 10000);
        assertTrue(String.valueOf(confirmation), confirmation instanceof ActInstantPaymentConfirmation);
        // The 20.00 balance less the bank's 0.50 fee gives the 19.50 shown here.
        assertEquals("€19.50", ((TextView) confirmation.findViewById(R.id.instantPaymentConfirmation_text_finalAmount)).getText().toString());
        assertEquals("GR9608100010000001234567890", ((TextView) confirmation.findViewById(R.id.instantPaymentConfirmation_text_iban)).getText().toString());
        // The driver taps Confirm's word.
        View confirm = confirmation.findViewById(R.id.instantPaymentConfirmation_button_confirmText);
        assertTrue(host.runUntil(confirm::isLaidOut, 5000));
        host.tap(confirm);

        // The confirmation hands the new balance back to the balance screen.
        assertTrue(host.runUntil(ActEarningsBalance.class, 10000) instanceof ActEarningsBalance);
        // The confirmation finishes with RESULT_OK, and the balance screen refreshes its row from
        // that result.
        assertEquals(Activity.RESULT_OK, shadowOf(confirmation).getResultCode());
        assertTrue(host.runUntil(() -> list.getChildCount() > 0
                && "€0.00".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.amount)).getText()), 5000));
        // A delta of 0 demands an exact zero: the whole 20 was taken off, not only the 19.50 paid.
        assertEquals(0, Earnings.balance, 0);
        // Each PAYOUTS entry keeps the amount paid at index 1, and the newest entry is last.
        assertEquals(19.5, Earnings.PAYOUTS.get(Earnings.PAYOUTS.size() - 1)[1], 0);

        // Opened again, the week's transactions show the payout taken off the balance.
        host.tap(screen.findViewById(R.id.toolbarLeftAction));
        // The toolbar's Back finishes the balance screen and leaves the map in front. The history
        // entry can then open a fresh screen.
        assertTrue(host.runUntil(ActDefault.class, 5000) instanceof ActDefault && screen.isFinishing());
        SignedInDriver.fromMenu(host, R.id.menuHistoryItem);
        Activity balance = host.runUntil(ActEarningsBalance.class, 10000);
        RecyclerView again = balance.findViewById(R.id.earningsBalance_recycler);
        // A one-slot array, so the lambda can hand the row it finds back to the test.
        View[] payout = new View[1];
        // The driver scrolls down to the week's last transactions.
        assertTrue(host.runUntil(() -> {
            // RecyclerView binds only the rows on screen, so each poll scrolls to the last item
            // before searching for the payout text.
            again.scrollToPosition(again.getAdapter().getItemCount() - 1);
            return (payout[0] = SignedInDriver.withText(again, "Payout to your bank account")) != null;
        }, 10000));
        // The primary amount sits in the same row as the matched description, reached through its
        // parent. The payout shows signed negative: 19.50 becomes -€19.50.
        assertEquals("-€19.50", ((TextView) ((View) payout[0].getParent()).findViewById(R.id.viewholder_balancedetailstransaction_primary)).getText().toString());

        // Nothing left to withdraw, the balance offers "how do I get paid": it opens how to withdraw
        // with its toolbar at the top and the explanation below it; the toolbar's Back leaves it.
        again.scrollToPosition(0);
        View[] howDoIGetPaid = new View[1];
        // The button is tapped only once the screen has focus and the view is shown, laid out and
        // has no layout pending. A tap before that could miss its bounds.
        assertTrue(host.runUntil(() -> balance.hasWindowFocus() && (howDoIGetPaid[0] = again.findViewById(R.id.howDoIGetPaidBtn)) != null
                && howDoIGetPaid[0].isShown() && howDoIGetPaid[0].isLaidOut() && !howDoIGetPaid[0].isLayoutRequested(), 5000));
        // Lets 600 ms pass so the list settles after the scroll back to the top before the tap.
        host.run(600);
        host.tap(howDoIGetPaid[0]);
        Activity how = host.runUntil(ActHowToWithdraw.class, 10000);
        assertTrue(String.valueOf(how), how instanceof ActHowToWithdraw);
        View toolbar = how.findViewById(R.id.toolbar);
        TextView explanation = how.findViewById(R.id.activity_howtowithdraw_subtitle);
        View leave = how.findViewById(R.id.toolbarLeftAction);
        assertTrue(host.runUntil(() -> how.hasWindowFocus() && leave.isShown() && leave.isLaidOut() && !leave.isLayoutRequested(), 5000));
        assertEquals("Your earnings to be paid", explanation.getText().toString());
        int[] top = new int[2];
        int[] text = new int[2];
        toolbar.getLocationInWindow(top);
        explanation.getLocationInWindow(text);
        // The toolbar starts at window y 0.
        assertEquals(0, top[1]);
        // The explanation begins at or below the toolbar's bottom. With a toolbar 56 pixels high,
        // its y must be at least 56, so the two do not overlap.
        assertTrue(text[1] >= top[1] + toolbar.getHeight());
        host.tap(leave);
        // Back returns to the same balance instance and finishes how to withdraw.
        assertTrue(host.runUntil(ActEarningsBalance.class, 10000) == balance && how.isFinishing());
    }

    @Test
    public void offlineTheHistoryPageSaysThereIsNoConnection() throws Exception {
        Host host = new Host();
        Backend backend = Host.backend();
        JsonObject stats = backend.settings.getAsJsonObject("views").getAsJsonObject("stats_screen");
        // Keeps the flag's old value so the finally block can put it back.
        JsonElement nativeBalance = stats.get("show_native_balance_section");
        // With this flag false, the history entry opens ActAccountHistory rather than the balance
        // screen, as the wait below expects.
        stats.addProperty("show_native_balance_section", false);
        try {
            // The account the app kept is gone (as after an upload or a colour change): the history page asks for it, offline.
            SignedInDriver.launch(host, "6912345624");
            AccountUseCase.clear();
            backend.unavailable = true;
            SignedInDriver.fromMenu(host, R.id.menuHistoryItem);
            Activity history = host.runUntil(ActAccountHistory.class, 10000);
            assertTrue(String.valueOf(history), history instanceof ActAccountHistory);
            // The failure shows as a dialog that holds the no-internet label. The wait polls the
            // latest dialog until it is showing with that text.
            assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && SignedInDriver.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), history.getString(R.string.nointernet_label)) != null, 10000));
        } finally {
            // The backend and its settings are shared through Host.backend(), so both changes are
            // undone even when an assert fails.
            backend.unavailable = false;
            stats.add("show_native_balance_section", nativeBalance);
        }
    }
}
