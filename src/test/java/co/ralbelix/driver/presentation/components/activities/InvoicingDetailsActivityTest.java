/*
 * Follows the invoicing details screen, opened from the profile's tax id row. The screen reads the
 * billing section the account was given before launch. It refuses a malformed tax id without
 * sending anything, sends a valid one with a new e-mail in a PUT to /driver/account, and shows the
 * saved values when reopened. The profile from DriverProfileActivityTest.open stays underneath, so
 * saving returns to it.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.ralbelix.common.presentation.components.custom.EditTextBox;
import co.ralbelix.driver.R;
import standin.backend.Backend;
import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class InvoicingDetailsActivityTest {

    @Test
    public void theAccountsInvoicingDetailsAreShownAndOnlyAValidTaxIdIsSaved() throws Exception {
        Host host = new Host();
        Backend backend = Host.backend();
        // Gson parses the billing JSON into the account's billing section, so the screen has an
        // existing tax id and e-mail to prefill.
        SignedInDriver.launch(host, "6930000031", driver -> driver.account().add("billing", new Gson().fromJson(
                "{\"invoice\":{\"email\":\"old@example.com\",\"vat\":{\"id\":\"GODE561231GR8\"}}}", JsonObject.class)));

        Activity profile = DriverProfileActivityTest.open(host);
        DriverProfileActivityTest.tap(host, profile, R.id.cnt_tax_id);
        Activity screen = host.runUntil(InvoicingDetailsActivity.class, 10000);
        assertTrue(String.valueOf(screen), screen instanceof InvoicingDetailsActivity);
        EditTextBox number = screen.findViewById(R.id.etb_invoice_number);
        EditTextBox email = screen.findViewById(R.id.etb_invoice_email);
        // The fields fill in after the account loads, so the test waits for a non-empty number
        // before comparing.
        assertTrue(host.runUntil(() -> !number.getText().isEmpty(), 10000));
        assertEquals("GODE561231GR8", number.getText());
        assertEquals("old@example.com", email.getText());

        // A tax id that is not an RFC shows its error and nothing is sent.
        number.setText("GODE56123");
        assertTrue(screen.findViewById(R.id.mcta_invoicing_details_save).performClick());
        // Lets 200 ms of the host's clock pass, so any request the click made would be recorded
        // before the null check.
        host.run(200);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cnt_invoice_number_error).getVisibility());
        assertNull(backend.last("PUT", "/driver/account"));

        number.setText("XAXX010101000");
        email.setText("facturas@example.com");
        assertTrue(screen.findViewById(R.id.mcta_invoicing_details_save).performClick());
        // A successful save closes the screen and leaves the profile in front.
        assertTrue(host.runUntil(() -> host.front() == profile, 10000));
        Backend.Call put = backend.last("PUT", "/driver/account");
        assertEquals("XAXX010101000", put.form.get("invoice_vat_id"));
        assertEquals("facturas@example.com", put.form.get("invoice_email"));

        // Reopened, the screen reads back what was saved.
        DriverProfileActivityTest.tap(host, profile, R.id.cnt_tax_id);
        Activity again = host.runUntil(InvoicingDetailsActivity.class, 10000);
        // It must be a new instance, so the values come from the saved account and not from fields
        // the first screen kept.
        assertTrue(String.valueOf(again), again != screen && again instanceof InvoicingDetailsActivity);
        EditTextBox savedNumber = again.findViewById(R.id.etb_invoice_number);
        assertTrue(host.runUntil(() -> !savedNumber.getText().isEmpty(), 10000));
        assertEquals("XAXX010101000", savedNumber.getText());
        assertEquals("facturas@example.com", ((EditTextBox) again.findViewById(R.id.etb_invoice_email)).getText());
    }
}
