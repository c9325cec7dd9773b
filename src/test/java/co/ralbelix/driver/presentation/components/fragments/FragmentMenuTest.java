package co.ralbelix.driver.presentation.components.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.ralbelix.common.presentation.components.activities.webviews.SimpleWebViewActivity;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.activities.SignedInDriver;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Notifications;
import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class FragmentMenuTest {

    @Test
    public void helpOpensTheAccountsHelpDeskPageWithTheTokenInTheInAppWebView() throws Exception {
        Host host = new Host();
        Accounts.Driver driver = SignedInDriver.launch(host, "6912345678");

        SignedInDriver.fromMenu(host, R.id.menuHelpItem);
        Activity page = host.runUntil(SimpleWebViewActivity.class, 10000);
        assertTrue(String.valueOf(page), page instanceof SimpleWebViewActivity);
        assertEquals(driver.details.getAsJsonObject("driver_menu").get("helpdesk_url").getAsString() + "&token=" + driver.token,
                shadowOf((WebView) page.findViewById(R.id.innerWebView)).getLastLoadedUrl());
        assertEquals(page.getString(R.string.helpKey), ((TextView) page.findViewById(R.id.toolbarTitle)).getText().toString());
    }

    @Test
    public void theUnreadBlogOpensItsPageAndIsMarkedReadAndPaymentsOpensTheAccountsPaymentPage() throws Exception {
        Host host = new Host();
        Backend backend = Host.backend();
        Accounts.Driver driver = SignedInDriver.launch(host, "6937000037");
        Activity main = host.front();
        View blog = main.findViewById(R.id.menuBlogItem).findViewById(R.id.tbMenuItem_notification);
        assertTrue(host.runUntil(() -> blog.getVisibility() == View.VISIBLE, 10000));

        SignedInDriver.fromMenu(host, R.id.menuBlogItem);
        Activity page = host.runUntil(SimpleWebViewActivity.class, 10000);
        assertTrue(String.valueOf(page), page instanceof SimpleWebViewActivity);
        assertEquals(backend.settings.getAsJsonObject("endpoints").get("blog").getAsString(),
                shadowOf((WebView) page.findViewById(R.id.innerWebView)).getLastLoadedUrl());
        assertTrue(host.runUntil(() -> Notifications.BLOG_READ.contains(driver.phone), 10000));
        page.onBackPressed();
        assertTrue(host.runUntil(() -> host.front() == main, 10000));

        SignedInDriver.fromMenu(host, R.id.menuPaymentsItem);
        page = host.runUntil(SimpleWebViewActivity.class, 10000);
        assertTrue(String.valueOf(page), page instanceof SimpleWebViewActivity);
        assertEquals(driver.details.getAsJsonObject("driver_menu").get("driver_payment_methods").getAsString() + "&token=" + driver.token,
                shadowOf((WebView) page.findViewById(R.id.innerWebView)).getLastLoadedUrl());
    }
}
