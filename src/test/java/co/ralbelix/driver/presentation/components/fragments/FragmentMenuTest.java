/*
 * Checks side-menu entries of a signed-in driver. Help and payments open the simple web screen on
 * their driver_menu address with the token, and blog opens the settings' blog endpoint and marks
 * it read. The unread count sits beside its title on the same line, and the night mode entry
 * rebuilds the map screen in night mode. contrast paints an entry's background over a white pixel
 * and computes a luminance contrast ratio, which the titles must keep at 4.5 or more. The night
 * test changes shared backend settings and the default night mode, so it restores them in finally.
 */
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
import androidx.core.graphics.ColorUtils;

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

    /**
     * Native graphics mode lets the background that contrast draws reach the bitmap's pixel.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void helpOpensTheAccountsHelpDeskPageWithTheTokenInTheInAppWebView() throws Exception {
        Host host = new Host();
        // The callback adds two unread notifications to the account during launch, so the menu's
        // count is 2.
        Accounts.Driver driver = SignedInDriver.launch(host, "6912345678", account -> {
            Notifications.add(account, "1", "New zone", "m", false, "2024-05-01T10:00:00+0000");
            Notifications.add(account, "2", "Bonus week", "m", false, "2024-05-02T10:00:00+0000");
        });
        // The entries' titles read on their background (contrast at least 4.5:1).
        View help = host.front().findViewById(R.id.menuHelpItem);
        assertTrue(contrast(help, help.findViewById(R.id.tbMenuItem_title)) >= 4.5);
        // The two unread messages' count reads beside the Notifications title, on the same line, not over it.
        View notifications = host.front().findViewById(R.id.menuNotificationsItem);
        View title = notifications.findViewById(R.id.tbMenuItem_title);
        TextView count = notifications.findViewById(R.id.tbMenuItem_notification);
        // The count is checked only once laid out with no layout pending, so the positions below
        // come from a finished layout pass.
        assertTrue(host.runUntil(() -> "2".contentEquals(count.getText()) && count.isLaidOut() && !count.isLayoutRequested(), 10000));
        // The count starts at or after the title's right edge, so it does not cover the title, and
        // it ends inside the entry's width.
        assertTrue(count.getLeft() >= title.getRight() && count.getRight() <= notifications.getWidth());
        // The vertical ranges overlap, so the count and the title share a line.
        assertTrue(count.getTop() < title.getBottom() && count.getBottom() > title.getTop());
        assertTrue(contrast(notifications, count) >= 4.5);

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
        // The blog entry's notification view serves as its unread mark; it turns visible once the
        // app knows the blog is unread.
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
        // Identity comparison: closing the page returns to the same main activity, not to a new
        // one.
        assertTrue(host.runUntil(() -> host.front() == main, 10000));

        SignedInDriver.fromMenu(host, R.id.menuPaymentsItem);
        page = host.runUntil(SimpleWebViewActivity.class, 10000);
        assertTrue(String.valueOf(page), page instanceof SimpleWebViewActivity);
        assertEquals(driver.details.getAsJsonObject("driver_menu").get("driver_payment_methods").getAsString() + "&token=" + driver.token,
                shadowOf((WebView) page.findViewById(R.id.innerWebView)).getLastLoadedUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theNightModeEntrySwitchesTheMapToNightMode() throws Exception {
        Host host = new Host();
        JsonObject nightMode = Host.backend().settings.getAsJsonObject("views").getAsJsonObject("night_mode");
        nightMode.addProperty("enabled", true);
        // The driver had switched night mode off in the settings.
        new SharedPrefsRepository().writeToPreferences("selected_night_mode", 1);
        // The preference written just above is set before launch, so the app starts with night
        // mode off and the toggle has something to switch.
        try {
            SignedInDriver.launch(host, "6938000038");
            Activity main = host.front();
            // The Night mode entry reads on the drawer with night mode off, and (selected) with it on.
            View entry = main.findViewById(R.id.menuNightLayout);
            assertTrue(contrast(entry, entry.findViewById(R.id.tbMenuFooterItem_text)) >= 4.5);

            SignedInDriver.fromMenu(host, R.id.menuNightLayout);
            Activity toggle = host.runUntil(NightModeToggleActivity.class, 10000);
            assertTrue(String.valueOf(toggle), toggle instanceof NightModeToggleActivity);
            // The map screen under the spinner is made again in night mode, and shows once the spinner finishes.
            assertTrue(host.runUntil(() -> host.front() instanceof ActDefault && host.front() != main, 10000));
            // The night mode switch recreates the map screen, so the new front activity is waited
            // for first, and it must be a new instance.
            Activity night = host.front();
            // Masking uiMode keeps only the night bits, which must say night.
            assertEquals(Configuration.UI_MODE_NIGHT_YES, night.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
            View selected = night.findViewById(R.id.menuNightLayout);
            assertTrue(selected.isSelected());
            assertTrue(contrast(selected, selected.findViewById(R.id.tbMenuFooterItem_text)) >= 4.5);
        } finally {
            // The backend settings object is shared by later tests, so the flag is put back.
            nightMode.addProperty("enabled", false);
            // The default night mode is static on AppCompatDelegate, so it is reset to day for
            // later tests.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /** The contrast of the text's colour against the entry's background (in the entry's state) on the white drawer. */
    private static double contrast(View entry, TextView text) {
        // A 1×1 white bitmap stands for the drawer behind the entry.
        Bitmap behind = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        behind.eraseColor(Color.WHITE);
        if (entry.getBackground() != null) {
            // A new drawable from the constant state takes the entry's state and bounds without
            // changing the view's own background; the entry's state, such as selected, picks the
            // matching colour.
            Drawable background = entry.getBackground().getConstantState().newDrawable();
            background.setState(entry.getDrawableState());
            background.setBounds(0, 0, 1, 1);
            background.draw(new Canvas(behind));
        }
        // The text colour is composited over the painted pixel, so a translucent text colour is
        // measured as it shows.
        double fore = Color.luminance(ColorUtils.compositeColors(text.getCurrentTextColor(), behind.getPixel(0, 0)));
        double back = Color.luminance(behind.getPixel(0, 0));
        // The ratio puts the lighter luminance over the darker, each plus 0.05. Black on white
        // gives (1 + 0.05) / (0 + 0.05) = 21, and equal colours give 1.
        return (Math.max(fore, back) + 0.05) / (Math.min(fore, back) + 0.05);
    }
}
