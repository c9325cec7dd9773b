package co.ralbelix.driver.presentation.components.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.ralbelix.common.presentation.components.activities.webviews.SimpleWebViewActivity;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.activities.SignedInDriver;
import standin.backend.Accounts;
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
}
