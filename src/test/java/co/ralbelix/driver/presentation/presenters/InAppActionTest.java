package co.ralbelix.driver.presentation.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import co.ralbelix.common.data.entities.responses.InApp.InAppNotification;
import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.data.repository.Socket.SocketRepository;
import co.ralbelix.driver.presentation.components.activities.ActNotifications;
import co.ralbelix.driver.presentation.navigation.Navigator;
import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class InAppActionTest {

    @Test
    public void aSocketInAppShowsOnTheForegroundScreenAndItsWebActionPostsToTheActionUrl() throws Exception {
        Backend backend = Backend.start();
        new SharedPrefsRepository().writeToPreferences("rest", backend.url());
        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.getInstance().navigateToNotifications(host);
        Robolectric.buildActivity(ActNotifications.class, shadowOf(host).getNextStartedActivity()).setup();

        String inApp = "{\"content\":{\"title\":\"Weekend bonus\",\"message\":\"Opt in for +10%\"},\"actions\":[{\"id\":\"1\","
                + "\"label\":\"Join\",\"attributes\":{\"color\":\"00AA00|FFFFFF\"},\"action\":{\"type\":\"web\",\"rel\":\""
                + backend.url() + "/campaigns/wk7/optin\",\"method\":\"POST\",\"async\":true,\"params\":{\"source\":\"inapp\"},"
                + "\"headers\":{\"Accept\":\"application/json\",\"Authorization\":\"\"}}}]}";
        ((SocketRepository) SocketRepository.getInstance()).onInAppReceived(new Gson().fromJson(inApp, InAppNotification.class));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertTrue(find(root, "Opt in for +10%") != null);
        assertTrue(find(root, "Join").performClick());
        for (int i = 0; i < 500 && backend.last("POST", "/campaigns/wk7") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Map.of("source", "inapp"), backend.service.optIns.get("wk7"));
        assertEquals("application/json", backend.last("POST", "/campaigns/wk7").headers.get("accept"));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
