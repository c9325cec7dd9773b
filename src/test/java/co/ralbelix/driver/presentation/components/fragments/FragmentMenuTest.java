package co.ralbelix.driver.presentation.components.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.presentation.components.activities.webviews.SimpleWebViewActivity;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Account.AccountRepository;
import co.ralbelix.driver.data.repository_cached.account.DriverMenuDataStatic;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import co.ralbelix.driver.presentation.components.activities.ActTraining;
import standin.backend.Accounts;
import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class FragmentMenuTest {

    @Test
    public void helpOpensTheAccountsHelpDeskPageWithTheTokenInTheInAppWebView() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = backend.accounts.add("6912345678", "1234");
        SharedPrefsRepository prefs = new SharedPrefsRepository();
        prefs.writeToPreferences("rest", backend.url());
        prefs.writeToPreferences("Token", driver.newToken());

        // The main screen fetches the account, which fills the menu's URLs.
        AccountUseCase.clear();
        new AccountUseCase(AccountRepository.INSTANCE).getAccount();
        for (int i = 0; i < 500 && !DriverMenuDataStatic.getInstance().hasDriverMenu(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ActivityController<ActTraining> host = Robolectric.buildActivity(ActTraining.class).setup();
        FragmentMenu drawer = new FragmentMenu();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, drawer).commitNow();
        drawer.requireView().findViewById(R.id.menuHelpItem).performClick();
        drawer.onClosed();
        // Closed, so the menu's presenter leaves the app's event bus before a later test posts on it.
        host.destroy();

        SimpleWebViewActivity page = Robolectric.buildActivity(SimpleWebViewActivity.class,
                shadowOf(host.get()).getNextStartedActivity()).setup().get();
        assertEquals(driver.details.getAsJsonObject("driver_menu").get("helpdesk_url").getAsString() + "&token=" + driver.token,
                shadowOf((WebView) page.findViewById(R.id.innerWebView)).getLastLoadedUrl());
        assertEquals(page.getString(R.string.helpKey), ((TextView) page.findViewById(R.id.toolbarTitle)).getText().toString());
    }
}
