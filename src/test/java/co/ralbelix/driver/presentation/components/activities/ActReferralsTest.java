package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Account.AccountRepository;
import co.ralbelix.driver.data.repository_cached.account.AccountDataStatic;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import co.ralbelix.driver.presentation.navigation.Navigator;
import standin.backend.Accounts;
import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActReferralsTest {

    @Test
    public void theReferralPageOpensWithTheTokenAndReferringADriverSharesTheLinkAndCodeBySms() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = backend.accounts.add("6912345672", "1234");
        JsonObject referrals = new JsonObject();
        referrals.addProperty("enabled", true);
        referrals.addProperty("referral_list_url", backend.url() + "/referrals?lang=el");
        referrals.addProperty("referral_code", "NIK42");
        referrals.addProperty("share_link", "https://share.example/r/NIK42");
        referrals.addProperty("amount", "€10");
        JsonArray apps = new JsonArray();
        apps.add("sms");
        referrals.add("share_apps", apps);
        driver.details.add("driver_referrals", referrals);
        SharedPrefsRepository prefs = new SharedPrefsRepository();
        prefs.writeToPreferences("rest", backend.url());
        prefs.writeToPreferences("Token", driver.newToken());

        // The main screen fetches the account, which stores the referral page's address.
        AccountUseCase.clear();
        new AccountUseCase(AccountRepository.INSTANCE).getAccount();
        for (int i = 0; i < 500 && !AccountDataStatic.getInstance().hasAccount(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ActTraining menuHost = Robolectric.setupActivity(ActTraining.class);
        Navigator.getInstance().navigateToMenuReferrals(menuHost);
        ActivityController<ActReferrals> page = Robolectric.buildActivity(ActReferrals.class, shadowOf(menuHost).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = page.get().findViewById(R.id.innerWebView);
        assertEquals(backend.url() + "/referrals?lang=el&token=" + driver.token, shadowOf(web).getLastLoadedUrl());

        Object bridge = shadowOf(web).getJavascriptInterface("TaxibeatJSInterface");
        Method referDriver = bridge.getClass().getMethod("referDriver");
        referDriver.setAccessible(true);
        referDriver.invoke(bridge);
        ActivityController<ActReferralShare> shareScreen = Robolectric.buildActivity(ActReferralShare.class,
                shadowOf(page.get()).getNextStartedActivity()).setup();
        ActReferralShare share = shareScreen.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(share.getString(R.string.getReferralsAmountKey, "€10"), ((TextView) share.findViewById(R.id.title)).getText().toString());
        ((ViewGroup) share.findViewById(R.id.shareButtonsContainer)).getChildAt(0).performClick();
        // Closed, so their presenters leave the app's event bus before a later test posts on it.
        shareScreen.destroy();
        page.destroy();

        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(share.getString(R.string.referShareTextKey, "https://share.example/r/NIK42", "NIK42"), sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
