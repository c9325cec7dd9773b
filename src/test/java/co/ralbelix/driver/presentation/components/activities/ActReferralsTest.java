/*
 * Checks the referral flow. The menu entry opens a WebView loading the referral list URL with the
 * driver's token appended. The page's JavaScript bridge is called directly, just as the page would
 * call it, to open the share screen. The first share button sends an ACTION_SEND intent whose text
 * combines the share link and the referral code from the driver's details.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import co.ralbelix.driver.R;
import standin.backend.Accounts;
import standin.host.Host;

/**
 * The menu's referrals entry opens the referral page with the driver's
 * token; the page's "refer a driver" opens the share screen, which shares the link and code by SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class ActReferralsTest {

    @Test
    public void theReferralPageOpensWithTheTokenAndReferringADriverSharesTheLinkAndCodeBySms() throws Exception {
        Host host = new Host();
        Accounts.Driver driver = SignedInDriver.launch(host, "6912345625");
        // The driver's referral details supply the URL, link and code that the screens are
        // expected to use.
        JsonObject referrals = driver.details.getAsJsonObject("driver_referrals");

        SignedInDriver.fromMenu(host, R.id.menuReferralsItem);
        Activity page = host.runUntil(ActReferrals.class, 10000);
        assertTrue(String.valueOf(page), page instanceof ActReferrals);
        WebView web = page.findViewById(R.id.innerWebView);
        assertTrue(host.runUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 5000));
        // The loaded URL is the listed URL with &token= and the driver's token appended.
        assertEquals(referrals.get("referral_list_url").getAsString() + "&token=" + driver.token, shadowOf(web).getLastLoadedUrl());

        // The page asks, through the app's bridge, to refer a driver.
        Object bridge = shadowOf(web).getJavascriptInterface("TaxibeatJSInterface");
        // The bridge is only known as an Object here, so referDriver is looked up and called by
        // reflection; setAccessible lets the call through even if its class isn't public.
        Method referDriver = bridge.getClass().getMethod("referDriver");
        referDriver.setAccessible(true);
        referDriver.invoke(bridge);
        Activity share = host.runUntil(ActReferralShare.class, 10000);
        assertTrue(String.valueOf(share), share instanceof ActReferralShare);
        ViewGroup buttons = share.findViewById(R.id.shareButtonsContainer);
        // The share buttons are added after the screen starts, so the first one is waited for
        // before it is clicked.
        assertTrue(host.runUntil(() -> buttons.getChildCount() > 0 && buttons.getChildAt(0).isShown(), 5000));
        // The title must be the amount string formatted with €10.
        assertEquals(share.getString(R.string.getReferralsAmountKey, "€10"), ((TextView) share.findViewById(R.id.title)).getText().toString());
        assertTrue(buttons.getChildAt(0).performClick());

        // The next started intent is read from the shadow; the activity it names is not actually
        // run.
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(share.getString(R.string.referShareTextKey, referrals.get("share_link").getAsString(), referrals.get("referral_code").getAsString()),
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
