package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import co.ralbelix.common.presentation.components.custom.WebView.TaxibeatWebView;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.navigation.Navigator;
import standin.backend.Accounts;
import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActRegistrationTest {

    @Test
    public void loadsTheDriversRegistrationPageAndFinishingLeadsToTheFinalStep() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = SignedInDriver.signIn(backend, "6900000005");

        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.getInstance().navigateToActRegistration(host);
        ActRegistration screen = Robolectric.buildActivity(ActRegistration.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = ((TaxibeatWebView) screen.findViewById(R.id.webview)).getWebView();
        for (int i = 0; i < 500 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String page = driver.details.getAsJsonObject("driver_menu").get("registration_url").getAsString();
        assertEquals(page + "&urlToken=" + driver.token, shadowOf(web).getLastLoadedUrl());

        ((ActRegistration.TaxibeatJSInterfaceRegistration) shadowOf(web).getJavascriptInterface("TaxibeatJSInterface")).finishRegistration();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FinalRegistrationStepActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
