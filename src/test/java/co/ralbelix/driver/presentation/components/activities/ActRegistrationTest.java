package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.presentation.components.custom.WebView.TaxibeatWebView;
import co.ralbelix.driver.R;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Documents;
import standin.host.Host;

/**
 * Job 5 from the launcher: a driver whose registration is incomplete opens the app on the
 * registration page, uploads the avatar (picked in the gallery, cropped and reviewed) and a
 * document the page asks for (taken with the camera app), and finishes; the next start goes on past
 * the registration.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActRegistrationTest {

    @Test
    public void theRegistrationPageUploadsAnAvatarFromTheGalleryAndADocumentFromTheCameraAndFinishingLeadsToTheFinalStep() throws Exception {
        Accounts.Driver driver = returning("6944000005");
        Backend backend = Host.backend();
        driver.properties().addProperty("incomplete_registration", true);
        // The phone's gallery holds a photo of the driver.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/driver.jpg");
        photo.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Host host = new Host();
        host.launch();

        ActRegistration.TaxibeatJSInterfaceRegistration bridge = page(host, 30000, driver);

        // The page asks for the avatar: on the upload screen the driver picks the photo in the
        // gallery, then sends it from the crop and review screen, which opens the page again.
        bridge.uploadPhoto();
        Activity upload = host.runUntil(ActAvatarUpload.class, 10000);
        assertTrue(String.valueOf(upload), upload instanceof ActAvatarUpload);
        tap(host, upload, R.id.gallery_select_btn);
        Activity review = host.runUntil(ActAvatarCropReview.class, 10000);
        assertTrue(String.valueOf(review), review instanceof ActAvatarCropReview);
        tap(host, review, R.id.upload_tbtn);
        assertTrue(host.runUntil(() -> driver.details.has("pictures"), 10000));
        assertTrue(uploaded(driver.details.getAsJsonObject("pictures").get("avatar").getAsString()).getWidth() > 0);
        bridge = page(host, 10000, driver);
        Activity registration = host.front();

        // Then for the licence in slot 2: the driver photographs it with the camera app.
        bridge.uploadDocument(2, "licence");
        View panel = registration.findViewById(R.id.alertdialog);
        assertTrue(host.runUntil(panel::isShown, 5000));
        registration.findViewById(R.id.btn_photo_from_camera).performClick();
        assertTrue(host.runUntil(() -> driver.details.getAsJsonArray("documents").size() > 0, 10000));
        JsonObject licence = driver.details.getAsJsonArray("documents").get(0).getAsJsonObject();
        assertEquals("licence", licence.get("name").getAsString());
        assertTrue(uploaded(licence.get("url").getAsString()).getWidth() > 0);

        bridge.finishRegistration();
        Activity finalStep = host.runUntil(FinalRegistrationStepActivity.class, 10000);
        assertTrue(String.valueOf(finalStep), finalStep instanceof FinalRegistrationStepActivity);
        assertTrue(SignedInDriver.near(37.9838, backend.last("PUT", "/driver/account").form.get("reg_lat")));

        // The registration is complete: the next start goes past the registration page, to the map.
        Host next = new Host();
        next.launch();
        Activity shown = next.runUntil(ActDefault.class, 30000);
        assertTrue(String.valueOf(shown), shown instanceof ActDefault);
    }

    /** Waits for the registration screen to load the driver's page; answers the page's bridge. */
    private static ActRegistration.TaxibeatJSInterfaceRegistration page(Host host, long millis, Accounts.Driver driver) throws InterruptedException {
        Activity registration = host.runUntil(ActRegistration.class, millis);
        assertTrue(String.valueOf(registration), registration instanceof ActRegistration);
        WebView web = ((TaxibeatWebView) registration.findViewById(R.id.webview)).getWebView();
        assertTrue(host.runUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 10000));
        String page = driver.details.getAsJsonObject("driver_menu").get("registration_url").getAsString();
        assertEquals(page + "&urlToken=" + driver.token, shadowOf(web).getLastLoadedUrl());
        return (ActRegistration.TaxibeatJSInterfaceRegistration) shadowOf(web).getJavascriptInterface("TaxibeatJSInterface");
    }

    /** The driver taps the middle of this button where the screen shows it, once its window has the focus. */
    private static void tap(Host host, Activity screen, int button) throws InterruptedException {
        assertTrue(host.runUntil(screen::hasWindowFocus, 5000));
        View view = screen.findViewById(button);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
    }

    /** The picture the backend stand-in keeps at this address. */
    private static Bitmap uploaded(String url) {
        byte[] file = (byte[]) Documents.FILES.get(Integer.parseInt(url.substring(url.lastIndexOf('/') + 1)))[1];
        return BitmapFactory.decodeByteArray(file, 0, file.length);
    }

    /**
     * A returning driver: the backend knows them, and the phone holds the credentials the PIN
     * screen stored; the test sets the account's state, then opens the app from the launcher.
     */
    static Accounts.Driver returning(String phone) throws Exception {
        Accounts.Driver driver = Host.backend().accounts.add(phone, "2468");
        SharedPrefsRepository prefs = new SharedPrefsRepository();
        prefs.writeToPreferences("USERNAME", phone);
        prefs.writeToPreferences("PASSWORD", driver.pin);
        Host.prepareDevice(37.9838, 23.7275);
        return driver;
    }
}
