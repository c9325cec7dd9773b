package co.ralbelix.driver.presentation.components.activities;

import com.google.gson.JsonObject;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import standin.backend.Accounts;
import standin.backend.Backend;

/** A driver of the backend stand-in, signed in the way sign-in leaves the prefs, with an empty account cache. */
final class SignedInDriver {

    private SignedInDriver() {
    }

    static Accounts.Driver signIn(Backend backend, String phone) {
        Accounts.Driver driver = backend.accounts.add(phone, "1234");
        SharedPrefsRepository prefs = new SharedPrefsRepository();
        prefs.writeToPreferences("rest", backend.url());
        prefs.writeToPreferences("Token", driver.newToken());
        prefs.writeToPreferences("USERNAME", phone);
        prefs.writeToPreferences("PASSWORD", "1234");
        AccountUseCase.clear();
        // The web pages of the account's menu (DriverMenuRaw: all but payment and pricing are required).
        JsonObject menu = new JsonObject();
        for (String page : new String[]{"registration_url", "contact_url", "helpdesk_url", "driver_bank_account",
                "driver_change_soat", "driver_change_avatar", "driver_update_criminal", "driver_change_tag"}) {
            menu.addProperty(page, backend.url() + "/web/" + page + "?lang=en");
        }
        JsonObject balance = new JsonObject();
        balance.addProperty("href", backend.url() + "/web/balance");
        balance.addProperty("name", "balance");
        menu.add("balance_url", balance);
        menu.add("service", new JsonObject());
        driver.details.add("driver_menu", menu);
        return driver;
    }
}
