package co.ralbelix.driver.presentation.components.activities;

import static co.ralbelix.driver.presentation.components.activities.SignedInDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.function.Consumer;

import co.ralbelix.common.presentation.components.custom.WebView.TaxibeatWebView;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.navigation.Navigator;
import co.ralbelix.driver.presentation.utils.DocumentUploadDetails;
import standin.backend.Accounts;
import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityDocumentsTest {

    private WebviewActivity current;

    @Test
    public void eachDocumentFlowLoadsItsMenuPageWithTheTokenAndThePageOpensTheUploadScreen() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = SignedInDriver.signIn(backend);
        JsonObject menu = driver.details.getAsJsonObject("driver_menu");
        String token = "&token=" + driver.token;
        Activity host = Robolectric.setupActivity(Activity.class);

        assertEquals(menu.get("driver_update_criminal").getAsString() + token, open(host, h -> Navigator.getInstance().navigateToUploadCriminalRecordsSkippable(h)));
        assertEquals(menu.get("driver_change_tag").getAsString() + token, open(host, h -> Navigator.getInstance().navigateToUploadTag(h, true)));
        // The avatar page's link is handed over by the profile.
        String avatar = backend.url() + "/web/avatar?x=1";
        assertEquals(avatar, open(host, h -> Navigator.getInstance().navigateToChangeAvatar(h, false, avatar)));
        assertEquals(menu.get("driver_change_soat").getAsString() + token, open(host, h -> Navigator.getInstance().navigateToChangeSoat(h)));

        // The SOAT page asks, through the bridge, for the front side to be photographed.
        Object bridge = shadowOf(inner(current)).getJavascriptInterface("jsInterface");
        Method updateDoc = bridge.getClass().getMethod("updateDoc", String.class, int.class, String.class);
        updateDoc.setAccessible(true);
        updateDoc.invoke(bridge, "soat", 1, "SOAT front");
        shadowOf(Looper.getMainLooper()).idle();

        Intent upload = shadowOf(current).getNextStartedActivity();
        assertEquals(ActDocumentsUpload.class.getName(), upload.getComponent().getClassName());
        DocumentUploadDetails details = (DocumentUploadDetails) upload.getSerializableExtra("document_upload_details");
        assertEquals("soat", details.getDocType());
        assertEquals(1, details.getDocPart());
        assertEquals("SOAT front", details.getDocTitle());
    }

    /** Opens the web view screen that navigate starts from host and returns the URL it loads. */
    private String open(Activity host, Consumer<Activity> navigate) throws InterruptedException {
        navigate.accept(host);
        current = Robolectric.buildActivity(WebviewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView view = inner(current);
        idleUntil(() -> shadowOf(view).getLastLoadedUrl() != null);
        return shadowOf(view).getLastLoadedUrl();
    }

    private static WebView inner(WebviewActivity screen) {
        return ((TaxibeatWebView) screen.findViewById(R.id.webview)).getWebView();
    }
}
