package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import co.ralbelix.common.presentation.components.custom.EditTextBox;
import co.ralbelix.driver.R;
import standin.backend.Accounts;
import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class InvoicingDetailsActivityTest {

    @Test
    public void theAccountsInvoicingDetailsAreShownAndOnlyAValidTaxIdIsSaved() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = SignedInDriver.signIn(backend, "6900000031");
        driver.account().add("billing", new Gson().fromJson(
                "{\"invoice\":{\"email\":\"old@example.com\",\"vat\":{\"id\":\"GODE561231GR8\"}}}", JsonObject.class));
        // Frames only as the clock moves (waitFor): the screen re-applies its title constraints on
        // every layout, which lays it out again, so each idle would run layouts without end.
        ShadowChoreographer.setPaused(true);

        InvoicingDetailsActivity screen = Robolectric.buildActivity(InvoicingDetailsActivity.class,
                InvoicingDetailsActivity.getCallingIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
        EditTextBox number = screen.findViewById(R.id.etb_invoice_number);
        EditTextBox email = screen.findViewById(R.id.etb_invoice_email);
        SignedInDriver.waitFor(() -> !number.getText().isEmpty());
        assertEquals("GODE561231GR8", number.getText());
        assertEquals("old@example.com", email.getText());

        // A tax id that is not an RFC shows its error and nothing is sent.
        number.setText("GODE56123");
        assertTrue(screen.findViewById(R.id.mcta_invoicing_details_save).performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cnt_invoice_number_error).getVisibility());
        assertNull(backend.last("PUT", "/driver/account"));

        number.setText("XAXX010101000");
        email.setText("facturas@example.com");
        assertTrue(screen.findViewById(R.id.mcta_invoicing_details_save).performClick());
        SignedInDriver.waitFor(screen::isFinishing);
        Backend.Call put = backend.last("PUT", "/driver/account");
        assertEquals("XAXX010101000", put.form.get("invoice_vat_id"));
        assertEquals("facturas@example.com", put.form.get("invoice_email"));
        assertTrue(screen.isFinishing());
    }
}
