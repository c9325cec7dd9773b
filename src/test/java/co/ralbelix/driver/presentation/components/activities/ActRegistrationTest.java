package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.presentation.components.custom.WebView.TaxibeatWebView;
import co.ralbelix.driver.R;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.host.Host;

/**
 * Job 5 from the launcher: a driver whose registration is incomplete opens the app on the
 * registration page, uploads the avatar (picked and cropped) and a document the page asks for, and
 * finishes; the next start goes on past the registration.
 */
@RunWith(RobolectricTestRunner.class)
public class ActRegistrationTest {

    @Test
    public void theRegistrationPageUploadsACroppedAvatarAndADocumentAndFinishingLeadsToTheFinalStep() throws Exception {
        Accounts.Driver driver = returning("6944000005");
        Backend backend = Host.backend();
        driver.properties().addProperty("incomplete_registration", true);
        Uri gallery = Uri.parse("content://com.android.providers.media.documents/document/image:7");
        photos(gallery, "DCIM/licence.jpg");
        Host host = new Host();
        host.launch();

        Activity registration = host.runUntil(ActRegistration.class, 30000);
        assertTrue(String.valueOf(registration), registration instanceof ActRegistration);
        WebView web = ((TaxibeatWebView) registration.findViewById(R.id.webview)).getWebView();
        assertTrue(host.runUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 10000));
        String page = driver.details.getAsJsonObject("driver_menu").get("registration_url").getAsString();
        assertEquals(page + "&urlToken=" + driver.token, shadowOf(web).getLastLoadedUrl());

        // The page asks for the avatar: the driver picks a photo from the gallery and crops it.
        ActRegistration.TaxibeatJSInterfaceRegistration bridge =
                (ActRegistration.TaxibeatJSInterfaceRegistration) shadowOf(web).getJavascriptInterface("TaxibeatJSInterface");
        bridge.uploadAvatar();
        pick(host, registration, gallery);
        Activity crop = host.runUntil(ActCropImage.class, 10000);
        assertTrue(String.valueOf(crop), crop instanceof ActCropImage);
        assertTrue(host.runUntil(crop::hasWindowFocus, 5000));
        crop.findViewById(R.id.btn_save).performClick();
        assertTrue(host.runUntil(() -> driver.details.has("pictures"), 10000));
        assertTrue(host.front() == registration);
        assertTrue(backend.last("POST", "/driver/account/picture/avatar") != null);

        // Then for the licence in slot 2: the driver picks its photo on the phone's storage.
        bridge.uploadDocument(2, "licence");
        pick(host, registration, DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:DCIM/licence.jpg"));
        assertTrue(host.runUntil(() -> driver.details.getAsJsonArray("documents").size() > 0, 10000));
        assertEquals("licence", driver.details.getAsJsonArray("documents").get(0).getAsJsonObject().get("name").getAsString());

        bridge.finishRegistration();
        Activity finalStep = host.runUntil(FinalRegistrationStepActivity.class, 10000);
        assertTrue(String.valueOf(finalStep), finalStep instanceof FinalRegistrationStepActivity);
        assertEquals("37.9838", backend.last("PUT", "/driver/account").form.get("reg_lat"));

        // The registration is complete: the next start goes past the registration page, to the map.
        Host next = new Host();
        next.launch();
        Activity shown = next.runUntil(ActDefault.class, 30000);
        assertTrue(String.valueOf(shown), shown instanceof ActDefault);
    }

    /**
     * From the pick-image panel the page opened, the driver picks this photo in the system's
     * document picker (another app: its answer is delivered as the system does).
     */
    private static void pick(Host host, Activity registration, Uri photo) throws Exception {
        View panel = registration.findViewById(R.id.alertdialog);
        assertTrue(host.runUntil(panel::isShown, 5000));
        registration.findViewById(R.id.btn_photo_from_library).performClick();
        shadowOf(registration).receiveResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/jpeg"),
                Activity.RESULT_OK, new Intent().setData(photo));
    }

    /**
     * The phone's photos: one in its gallery (the media provider serves it), one as a file on its
     * storage, whose documents provider (a system app) the picker's links name.
     */
    private static void photos(Uri gallery, String file) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getContentResolver()).registerInputStream(gallery, new ByteArrayInputStream(jpeg.toByteArray()));
        File stored = new File(Environment.getExternalStorageDirectory(), file);
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), jpeg.toByteArray());
        PackageInfo storage = new PackageInfo();
        storage.packageName = "com.android.externalstorage";
        ProviderInfo provider = new ProviderInfo();
        provider.packageName = storage.packageName;
        provider.name = "com.android.externalstorage.ExternalStorageProvider";
        provider.authority = "com.android.externalstorage.documents";
        shadowOf(app.getPackageManager()).installPackage(storage);
        shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(new ComponentName(storage.packageName, provider.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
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
