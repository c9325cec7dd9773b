package co.ralbelix.driver.presentation.components.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import co.ralbelix.common.presentation.components.activities.webviews.SimpleWebViewActivity;
import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.activities.ActDefault;
import co.ralbelix.driver.presentation.components.activities.NightModeToggleActivity;
import co.ralbelix.driver.presentation.components.activities.SignedInDriver;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Notifications;
import standin.host.Host;

@RunWith(RobolectricTestRunner.class)
public class FragmentMenuTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void helpOpensTheAccountsHelpDeskPageWithTheTokenInTheInAppWebView() throws Exception {
        Host host = new Host();
        Accounts.Driver driver = SignedInDriver.launch(host, "6912345678");
        // The entries' titles read on their background (contrast at least 4.5:1).
        View help = host.front().findViewById(R.id.menuHelpItem);
        Bitmap behind = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        behind.eraseColor(Color.WHITE);
        Drawable entry = help.getBackground().getConstantState().newDrawable();
        entry.setBounds(0, 0, 1, 1);
        entry.draw(new Canvas(behind));
        double title = Color.luminance(((TextView) help.findViewById(R.id.tbMenuItem_title)).getCurrentTextColor());
        double back = Color.luminance(behind.getPixel(0, 0));
        assertTrue((Math.max(title, back) + 0.05) / (Math.min(title, back) + 0.05) >= 4.5);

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
        assertTrue(host.runUntil(page::hasWindowFocus, 5000));
        host.tap(page.findViewById(R.id.toolbarLeftAction));
        assertTrue(host.runUntil(() -> host.front() == main, 10000));

        SignedInDriver.fromMenu(host, R.id.menuPaymentsItem);
        page = host.runUntil(SimpleWebViewActivity.class, 10000);
        assertTrue(String.valueOf(page), page instanceof SimpleWebViewActivity);
        assertEquals(driver.details.getAsJsonObject("driver_menu").get("driver_payment_methods").getAsString() + "&token=" + driver.token,
                shadowOf((WebView) page.findViewById(R.id.innerWebView)).getLastLoadedUrl());
    }

    @Test
    public void theNightModeEntrySwitchesTheMapToNightMode() throws Exception {
        Host host = new Host();
        JsonObject nightMode = Host.backend().settings.getAsJsonObject("views").getAsJsonObject("night_mode");
        nightMode.addProperty("enabled", true);
        // The driver had switched night mode off in the settings.
        new SharedPrefsRepository().writeToPreferences("selected_night_mode", 1);
        try {
            SignedInDriver.launch(host, "6938000038");
            Activity main = host.front();

            SignedInDriver.fromMenu(host, R.id.menuNightLayout);
            Activity toggle = host.runUntil(NightModeToggleActivity.class, 10000);
            assertTrue(String.valueOf(toggle), toggle instanceof NightModeToggleActivity);
            // The map screen under the spinner is made again in night mode, and shows once the spinner finishes.
            assertTrue(host.runUntil(() -> host.front() instanceof ActDefault && host.front() != main, 10000));
            Activity night = host.front();
            assertEquals(Configuration.UI_MODE_NIGHT_YES, night.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
            assertTrue(night.findViewById(R.id.menuNightLayout).isSelected());
        } finally {
            nightMode.addProperty("enabled", false);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }
}
