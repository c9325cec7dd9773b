/*
 * Runs the whole registration of a returning driver whose registration is incomplete. The app
 * shows a WebView page, and the test plays the page's part by calling the JavaScript bridge that
 * page returns. The avatar is uploaded from a solid-coloured gallery photo, then from the camera,
 * then from the gallery again, which now holds the camera's picture. Documents are uploaded
 * through the camera app and through the document capture screen. Uploads are checked in
 * driver.details and decoded from Documents.FILES by uploaded. Pixel helpers tell the gallery
 * photo's colour (photo) from the light card the camera sees (card, taken). A second Host launch
 * at the end must go straight to the map.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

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
 * A driver whose registration is incomplete opens the app on the
 * registration page, uploads the avatar (picked in the gallery, cropped and reviewed, then taken
 * with the upload screen's capture button and reviewed, then picked again from the page and
 * saved on the crop screen, left once by its Back) and the documents the page asks for (taken
 * with the camera app, and with the document screen's capture button), and finishes; the next start
 * goes on past the registration.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActRegistrationTest {

    @Test
    public void theRegistrationPageUploadsAnAvatarFromTheGalleryAndADocumentFromTheCameraAndFinishingLeadsToTheFinalStep() throws Exception {
        // returning stores credentials in preferences before any host launches, so the app signs
        // in by itself.
        Accounts.Driver driver = returning("6944000005");
        Backend backend = Host.backend();
        // This flag makes the app open the registration page rather than the map.
        driver.properties().addProperty("incomplete_registration", true);
        // The phone's gallery holds a photo of the driver.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/driver.jpg");
        // The camera folder may not exist in the test's storage, so it is created first.
        photo.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(photo)) {
            // The photo is a 600x800 portrait in one colour, 40,120,200. JPEG at quality 90 can
            // shift it a little, which is why photo allows 12 per channel.
            Bitmap picture = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(40, 120, 200));
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Host host = new Host();
        host.launch();

        ActRegistration.TaxibeatJSInterfaceRegistration bridge = page(host, 30000, driver);
        // On a later step of the page (it has history) the toolbar's left action takes the page a step back.
        bridge.viewRendered(true);
        View back = host.front().findViewById(R.id.toolbarLeftAction);
        assertTrue(host.runUntil(() -> host.front().hasWindowFocus() && back.isShown() && back.isLaidOut() && !back.isLayoutRequested(), 5000));
        host.tap(back);
        // The action clicks from a message it posts as the finger lifts, so the looper runs until it has.
        WebView web = ((TaxibeatWebView) host.front().findViewById(R.id.webview)).getWebView();
        // The back tap must turn into window.goBack() run in the page rather than the screen
        // closing.
        assertTrue(host.runUntil(() -> "window.goBack();".equals(shadowOf(web).getLastEvaluatedJavascript()), 2000));

        // The page asks for the avatar: on the upload screen the driver picks the photo in the
        // gallery, then sends it from the crop and review screen, which shows it and opens the page again.
        bridge.uploadPhoto();
        Activity upload = host.runUntil(ActAvatarUpload.class, 10000);
        assertTrue(String.valueOf(upload), upload instanceof ActAvatarUpload);
        assertTrue(host.runUntil(upload::hasWindowFocus, 5000));
        host.tap(upload.findViewById(R.id.gallery_select_btn));
        Activity review = host.runUntil(ActAvatarCropReview.class, 10000);
        assertTrue(String.valueOf(review), review instanceof ActAvatarCropReview);
        assertTrue(host.runUntil(review::hasWindowFocus, 5000));
        // The crop view's on-screen centre has the gallery colour, so the picked photo is what is
        // drawn.
        assertTrue(photo(shown(review.findViewById(R.id.crop_view))));
        // The rotate control turns the photo a quarter: the portrait photo then lies on its side.
        ImageView crop = review.findViewById(R.id.crop_view);
        host.tap(review.findViewById(R.id.rotate_btn));
        // Rotating the 600x800 portrait gives 800x600, so width now exceeds height.
        assertTrue(crop.getDrawable().getIntrinsicWidth() > crop.getDrawable().getIntrinsicHeight());
        host.tap(review.findViewById(R.id.upload_tbtn));
        // The upload counts as done once the account details hold pictures.avatar.
        assertTrue(host.runUntil(() -> driver.details.has("pictures") && driver.details.getAsJsonObject("pictures").has("avatar"), 10000));
        Bitmap avatar = uploaded(driver.details.getAsJsonObject("pictures").get("avatar").getAsString());
        assertTrue(photo(avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2)));
        // After the upload the registration screen shows the page again, so the bridge is fetched
        // anew from its WebView.
        bridge = page(host, 10000, driver);

        // Again, with the camera: the upload screen's capture button takes the avatar, the review
        // screen shows the picture and sends it.
        bridge.uploadPhoto();
        // The gallery avatar's address is kept so the camera upload can be recognised as a new
        // one.
        String gallery = driver.details.getAsJsonObject("pictures").get("avatar").getAsString();
        capture(host, ActAvatarUpload.class);
        assertTrue(host.runUntil(() -> !gallery.equals(driver.details.getAsJsonObject("pictures").get("avatar").getAsString()), 10000));
        assertTrue(taken(driver.details.getAsJsonObject("pictures").get("avatar").getAsString()));
        // Cut to the screen's square frame: about as tall as it is wide, not a strip across the picture.
        Bitmap avatarTaken = uploaded(driver.details.getAsJsonObject("pictures").get("avatar").getAsString());
        // Each side must be under 1.25 times the other: 480x480 passes, while a 480x200 strip
        // fails because 480*4 is not less than 200*5.
        assertTrue(avatarTaken.getWidth() + "x" + avatarTaken.getHeight(), avatarTaken.getWidth() * 4 < avatarTaken.getHeight() * 5 && avatarTaken.getHeight() * 4 < avatarTaken.getWidth() * 5);
        bridge = page(host, 10000, driver);

        // The page asks for the avatar from the gallery (the newest picture there is the camera's):
        // the driver leaves the crop screen by its toolbar's Back, asks again, and saves it.
        String captured = driver.details.getAsJsonObject("pictures").get("avatar").getAsString();
        // Two rounds: the first leaves the crop screen by its toolbar's Back and changes nothing;
        // the second saves.
        for (int pick = 0; pick < 2; pick++) {
            bridge.uploadAvatar();
            Activity page = host.front();
            View library = page.findViewById(R.id.btn_photo_from_library);
            assertTrue(host.runUntil(() -> page.hasWindowFocus() && library.isShown() && library.isLaidOut() && !library.isLayoutRequested(), 5000));
            host.tap(library);
            Activity cropping = host.runUntil(ActCropImage.class, 10000);
            assertTrue(String.valueOf(cropping), cropping instanceof ActCropImage);
            // Round 0 taps the toolbar's left action and round 1 the save button.
            View leave = cropping.findViewById(pick == 0 ? R.id.toolbarLeftAction : R.id.btn_save);
            assertTrue(host.runUntil(() -> cropping.hasWindowFocus() && leave.isLaidOut() && !leave.isLayoutRequested(), 5000));
            // The crop screen shows the card colour because the newest gallery picture is the
            // camera's.
            assertTrue(card(shown(cropping.findViewById(R.id.photo))));
            host.tap(leave);
            bridge = page(host, 10000, driver);
        }
        // Only the save in the second round changes the avatar from the captured one.
        assertTrue(host.runUntil(() -> !captured.equals(driver.details.getAsJsonObject("pictures").get("avatar").getAsString()), 10000));
        Bitmap avatarPicked = uploaded(driver.details.getAsJsonObject("pictures").get("avatar").getAsString());
        assertTrue(card(avatarPicked.getPixel(avatarPicked.getWidth() / 2, avatarPicked.getHeight() / 2)));
        Activity registration = host.front();

        // Then for the licence in slot 2: the driver photographs it with the camera app.
        bridge.uploadDocument(2, "licence");
        // uploadDocument shows a panel on the registration screen, offering the camera among its
        // choices.
        View panel = registration.findViewById(R.id.alertdialog);
        assertTrue(host.runUntil(panel::isShown, 5000));
        registration.findViewById(R.id.btn_photo_from_camera).performClick();
        // The licence is the first document the account gets.
        assertTrue(host.runUntil(() -> driver.details.getAsJsonArray("documents").size() > 0, 10000));
        JsonObject licence = driver.details.getAsJsonArray("documents").get(0).getAsJsonObject();
        assertEquals("licence", licence.get("name").getAsString());
        assertTrue(uploaded(licence.get("url").getAsString()).getWidth() > 0);
        bridge = page(host, 10000, driver);

        // The page asks for the registration certificate: the document screen's capture button takes it.
        bridge.uploadDoc("registration");
        // The driver goes home as the camera screen opens, before its preview is ready, and comes back.
        host.runUntil(ActDocumentsUpload.class, 10000);
        // Going home and relaunching after a second means capture must still work once the screen
        // comes back.
        host.home();
        host.run(1000);
        host.launch();
        capture(host, ActDocumentsUpload.class);
        assertTrue(host.runUntil(() -> driver.details.getAsJsonArray("documents").size() > 1, 10000));
        JsonObject certificate = driver.details.getAsJsonArray("documents").get(1).getAsJsonObject();
        assertEquals("registration", certificate.get("name").getAsString());
        assertTrue(taken(certificate.get("url").getAsString()));
        // Cut to the screen's landscape frame, the card across it: wider than it is tall.
        Bitmap card = uploaded(certificate.get("url").getAsString());
        // A landscape card must be more than twice as wide as tall; for example 1000x400 passes
        // and 800x400 fails.
        assertTrue(card.getWidth() + "x" + card.getHeight(), card.getWidth() > card.getHeight() * 2);
        bridge = page(host, 10000, driver);

        bridge.finishRegistration();
        Activity finalStep = host.runUntil(FinalRegistrationStepActivity.class, 10000);
        assertTrue(String.valueOf(finalStep), finalStep instanceof FinalRegistrationStepActivity);
        // The registration's latitude comes from the device location set in returning, 37.9838.
        assertTrue(SignedInDriver.near(37.9838, backend.last("PUT", "/driver/account").form.get("reg_lat")));

        // The registration is complete: the next start goes past the registration page, to the map.
        Host next = new Host();
        // A fresh Host is a new start of the app, which must now skip the registration page.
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
        // The page URL is the menu's registration_url with &urlToken= and the driver's token
        // appended.
        assertEquals(page + "&urlToken=" + driver.token, shadowOf(web).getLastLoadedUrl());
        // The bridge the WebView registered is cast to the registration bridge so the test can
        // call the page's requests.
        return (ActRegistration.TaxibeatJSInterfaceRegistration) shadowOf(web).getJavascriptInterface("TaxibeatJSInterface");
    }

    /**
     * On the capture screen in front, after a moment framing the picture, the driver taps the
     * capture button; the review screen shows the picture taken and its upload button sends it.
     */
    static void capture(Host host, Class<? extends Activity> screen) throws InterruptedException {
        Activity camera = host.runUntil(screen, 10000);
        assertTrue(String.valueOf(camera), screen.isInstance(camera));
        assertTrue(host.runUntil(camera::hasWindowFocus, 5000));
        // The condition never holds, so this simply runs the looper for a second.
        host.runUntil(() -> false, 1000); // the driver frames the picture
        host.tap(camera.findViewById(R.id.capture_btn));
        Activity review = host.runUntil(ActDocumentsUploadReview.class, 10000);
        assertTrue(String.valueOf(review), review instanceof ActDocumentsUploadReview);
        assertTrue(host.runUntil(review::hasWindowFocus, 5000));
        // The preview's on-screen centre must show the card colour, so the captured picture is
        // what is drawn.
        assertTrue(card(shown(review.findViewById(R.id.img_preview))));
        // The preview must draw the whole picture without cropping or stretching it.
        assertTrue(whole(review.findViewById(R.id.img_preview)));
        host.tap(review.findViewById(R.id.upload_tbtn));
    }

    /** The colour the screen shows in the middle of the part of the view on it. */
    private static int shown(View view) {
        View screen = view.getRootView();
        // The root view is drawn into a bitmap, so the colour read is what really reaches the
        // screen, overlapping views included.
        Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shown));
        Rect visible = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen, and the
        // assertion fails there.
        assertTrue(view.getGlobalVisibleRect(visible));
        return shown.getPixel(visible.centerX(), visible.centerY());
    }

    /** Whether the view draws its whole picture within the window's width, in the picture's own shape. */
    private static boolean whole(ImageView view) {
        // The drawable's bounds are mapped through the image matrix into view coordinates, then
        // shifted by the view's window x and left padding. Only the horizontal extent is checked
        // against the view and the window; the mapped aspect ratio must stay within 0.05 of the
        // drawable's own.
        RectF drawn = new RectF(view.getDrawable().getBounds());
        view.getImageMatrix().mapRect(drawn);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        drawn.offset(at[0] + view.getPaddingLeft(), 0);
        return at[0] >= 0 && at[0] + view.getWidth() <= view.getRootView().getWidth()
                && drawn.left >= at[0] && drawn.right <= at[0] + view.getWidth()
                && Math.abs(drawn.width() / drawn.height() - view.getDrawable().getBounds().width() / (float) view.getDrawable().getBounds().height()) < 0.05f;
    }

    /** Whether the colour is the gallery photo's. */
    private static boolean photo(int colour) {
        // Each channel must be within 12 of the gallery photo's 40,120,200.
        return Math.abs(Color.red(colour) - 40) < 12 && Math.abs(Color.green(colour) - 120) < 12 && Math.abs(Color.blue(colour) - 200) < 12;
    }

    /** Whether the backend keeps a picture of what the camera sees there: a light card in the middle, a dark desk at the corner. */
    private static boolean taken(String url) {
        Bitmap picture = uploaded(url);
        // The centre must be card-coloured and the pixel at 2,2 dark, with red below 80.
        return card(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2))
                && Color.red(picture.getPixel(2, 2)) < 80;
    }

    /** Whether the colour is the light card's the camera sees. */
    private static boolean card(int colour) {
        // Light means red above 215 and blue above 205; the gallery colour, with red 40, never
        // matches.
        return Color.red(colour) > 215 && Color.blue(colour) > 205;
    }

    /** The picture the backend stand-in keeps at this address. */
    private static Bitmap uploaded(String url) {
        // The number after the last slash in the address is the key into Documents.FILES, and the
        // entry's second slot holds the file's bytes; an address ending in /3 reads entry 3.
        byte[] file = (byte[]) Documents.FILES.get(Integer.parseInt(url.substring(url.lastIndexOf('/') + 1)))[1];
        return BitmapFactory.decodeByteArray(file, 0, file.length);
    }

    /**
     * A returning driver: the backend knows them, and the phone holds the credentials the PIN
     * screen stored; the test sets the account's state, then opens the app from the launcher.
     */
    static Accounts.Driver returning(String phone) throws Exception {
        // The account is added with this PIN; its pin field is later stored as the password.
        Accounts.Driver driver = Host.backend().accounts.add(phone, "2468");
        SharedPrefsRepository prefs = new SharedPrefsRepository();
        prefs.writeToPreferences("USERNAME", phone);
        // These are the keys the app reads its stored credentials from, as the PIN screen would
        // have left them.
        prefs.writeToPreferences("PASSWORD", driver.pin);
        // The device's location is set here; its latitude, 37.9838, is the one the registration
        // later reports.
        Host.prepareDevice(37.9838, 23.7275);
        return driver;
    }
}
