/*
 * Taps the driver profile's document rows and checks that each opens the web screen on its address
 * from the sign-in details' driver_menu with the token appended. It then imitates the page's
 * script through its JavaScript bridge: opening the upload screen, sending a capture and following
 * where the app goes next. The helper page taps a row, waits for the load and can close back to
 * the profile. js finds bridge methods by name and invokes them reflectively. inner unwraps the
 * custom web view to the platform WebView that Robolectric shadows. Each step starts from whatever
 * activity is in front, so the order of calls matters.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import co.ralbelix.common.presentation.components.custom.WebView.TaxibeatWebView;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.utils.DocumentUploadDetails;
import standin.backend.Accounts;
import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityDocumentsTest {

    @Test
    public void eachDocumentRowOfTheProfileLoadsItsPageWithTheTokenAndThePageOpensTheUploadScreen() throws Exception {
        Host host = new Host();
        Accounts.Driver driver = SignedInDriver.launch(host, "6931000031");
        JsonObject menu = driver.details.getAsJsonObject("driver_menu");
        // The suffix starts with an ampersand and is appended to the menu value as it stands.
        String token = "&token=" + driver.token;
        DriverProfileActivityTest.open(host);

        assertEquals(menu.get("driver_update_criminal").getAsString() + token, page(host, R.id.cnt_update_penal_record, true));
        assertEquals(menu.get("driver_change_tag").getAsString() + token, page(host, R.id.cnt_update_tag, true));
        assertEquals(menu.get("driver_change_avatar").getAsString() + token, page(host, R.id.cnt_change_avatar, true));
        // SOAT asks first.
        Activity profile = host.front();
        DriverProfileActivityTest.tap(host, profile, R.id.cnt_update_soat);
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        SignedInDriver.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), profile.getString(R.string.proceedKey)).performClick();
        // Row 0 means tap nothing, because the dialog's proceed button has already started the web
        // screen; page only waits for it and reads its address.
        assertEquals(menu.get("driver_change_soat").getAsString() + token, page(host, 0, false));

        // The SOAT page asks, through its bridge, for the front side to be photographed.
        js(host.front(), "updateDoc", "soat", 1, "SOAT front");
        Activity upload = host.runUntil(ActDocumentsUpload.class, 10000);
        assertTrue(String.valueOf(upload), upload instanceof ActDocumentsUpload);
        DocumentUploadDetails details = (DocumentUploadDetails) upload.getIntent().getSerializableExtra("document_upload_details");
        assertEquals("soat", details.getDocType());
        assertEquals(1, details.getDocPart());
        assertEquals("SOAT front", details.getDocTitle());

        // Sent, the page comes back for its next step, and its end leads to the map; then, in the
        // same run, the criminal record is sent too and its page comes back.
        ActRegistrationTest.capture(host, ActDocumentsUpload.class);
        // The check is on the serialized JSON text of the driver's documents, so it looks for the
        // quoted document type.
        assertTrue(host.runUntil(() -> driver.details.get("documents").toString().contains("\"soat\""), 10000));
        // finishProcess is called on the web screen that returned after the upload, and it ends
        // the flow at the map screen.
        js(host.runUntil(WebviewActivity.class, 10000), "finishProcess");
        assertTrue(String.valueOf(host.front()), host.runUntil(ActDefault.class, 10000) instanceof ActDefault);
        DriverProfileActivityTest.open(host);
        // The page stays open, because the next bridge call has to come from it.
        page(host, R.id.cnt_update_penal_record, false);
        js(host.front(), "updateDoc", "criminal", 1, "Criminal record");
        ActRegistrationTest.capture(host, ActDocumentsUpload.class);
        assertTrue(host.runUntil(() -> driver.details.get("documents").toString().contains("\"criminal\""), 10000));
        // Here finishProcess is not called, so after the upload the app stays on the web screen
        // instead of going to the map.
        assertTrue(String.valueOf(host.front()), host.runUntil(WebviewActivity.class, 10000) instanceof WebviewActivity);
    }

    /** The page's script calls its bridge. */
    private static void js(Activity page, String name, Object... args) throws Exception {
        // getMethods includes inherited public methods. Every one with the given name is invoked
        // with the same arguments, and a name with no match does nothing. The arguments must fit
        // the parameter types after boxing, or invoke throws.
        Object bridge = shadowOf(inner(page)).getJavascriptInterface("jsInterface");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                // setAccessible lets the reflective call go through even when the bridge's class
                // itself is not public.
                method.setAccessible(true);
                method.invoke(bridge, args);
            }
        }
    }

    /**
     * Taps the row (if any) of the profile in front, returns the address the web view loads and,
     * when close holds, closes the page back to a profile.
     */
    private static String page(Host host, int row, boolean close) throws InterruptedException {
        // The row is tapped on the activity in front, which must be the profile.
        if (row != 0) {
            DriverProfileActivityTest.tap(host, host.front(), row);
        }
        Activity web = host.runUntil(WebviewActivity.class, 10000);
        assertTrue(String.valueOf(web), web instanceof WebviewActivity);
        WebView view = inner(web);
        assertTrue(host.runUntil(() -> shadowOf(view).getLastLoadedUrl() != null, 10000));
        if (close) {
            host.tap(web.findViewById(R.id.toolbarLeftAction));
            assertTrue(String.valueOf(host.front()), host.runUntil(DriverProfileActivity.class, 10000) instanceof DriverProfileActivity);
        }
        // The address is read after the optional close; the shadow still holds the view's last
        // load.
        return shadowOf(view).getLastLoadedUrl();
    }

    /**
     * Only the inner platform WebView carries the Robolectric shadow that records loads and
     * JavaScript interfaces.
     */
    private static WebView inner(Activity screen) {
        return ((TaxibeatWebView) screen.findViewById(R.id.webview)).getWebView();
    }
}
