package co.ralbelix.driver.presentation.components.activities;

import static co.ralbelix.driver.presentation.components.activities.SignedInDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import co.ralbelix.common.presentation.components.custom.WebView.TaxibeatWebView;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.navigation.Navigator;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Chat;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityChatTest {

    @Test
    public void theChatPageLoadsWithTheTokenAndASentMessageJoinsTheThread() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = SignedInDriver.signIn(backend);
        Chat.MESSAGES.clear();

        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.getInstance().navigateToDriversChatWebview(host);
        WebviewActivity screen = Robolectric.buildActivity(WebviewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView page = ((TaxibeatWebView) screen.findViewById(R.id.webview)).getWebView();
        idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(backend.url() + "/driver/chat?token=" + driver.token, shadowOf(page).getLastLoadedUrl());

        TextView message = screen.findViewById(R.id.drivers_msg_ed);
        message.setText("Traffic jam on Syngrou");
        screen.findViewById(R.id.send_chat_msg_btn).performClick();
        // A second after the backend takes the message, the page reloads and the field is cleared.
        for (int i = 0; i < 300 && message.length() > 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(List.of(driver.phone + ": Traffic jam on Syngrou"), Chat.MESSAGES);
        assertEquals("", message.getText().toString());
    }
}
