/*
 * Signs a driver in, opens the drivers' chat from the side menu and checks that the web page loads
 * the backend's chat path with the driver's token. It then types and sends a message through the
 * screen's own field and button, and checks that the message reached the backend's chat store.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import co.ralbelix.common.presentation.components.custom.WebView.TaxibeatWebView;
import co.ralbelix.driver.R;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Chat;
import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityChatTest {

    @Test
    public void theChatPageLoadsWithTheTokenAndASentMessageJoinsTheThread() throws Exception {
        Host host = new Host();
        Backend backend = Host.backend();
        // The chat store is static and outlives one test, so it is emptied first; otherwise the
        // exact-list check at the end would also see older messages.
        Chat.MESSAGES.clear();
        Accounts.Driver driver = SignedInDriver.launch(host, "6936000036");

        // The app's country is gr: the menu offers the drivers' chat.
        SignedInDriver.fromMenu(host, R.id.menuChatItem);
        Activity screen = host.runUntil(WebviewActivity.class, 10000);
        assertTrue(String.valueOf(screen), screen instanceof WebviewActivity);
        WebView page = ((TaxibeatWebView) screen.findViewById(R.id.webview)).getWebView();
        // The web view loads asynchronously, so the host runs until a last-loaded address exists
        // before the comparison; runUntil returns false on timeout.
        assertTrue(host.runUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 10000));
        assertEquals(backend.url() + "/driver/chat?token=" + driver.token, shadowOf(page).getLastLoadedUrl());

        TextView message = screen.findViewById(R.id.drivers_msg_ed);
        message.setText("Traffic jam on Syngrou");
        screen.findViewById(R.id.send_chat_msg_btn).performClick();
        // A second after the backend takes the message, the page reloads and the field is cleared.
        assertTrue(host.runUntil(() -> message.length() == 0, 10000));
        // The backend stores each message as the sender's phone, a colon and the text, so exactly
        // one such entry is expected.
        assertEquals(List.of(driver.phone + ": Traffic jam on Syngrou"), Chat.MESSAGES);
    }
}
