package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Account.AccountRepository;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import co.ralbelix.driver.domain.models.Account.AccountResponse;
import co.ralbelix.driver.domain.models.Account.RejectStatus;
import co.ralbelix.driver.presentation.navigation.Navigator;
import standin.backend.Accounts;
import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActRegistrationRejectedTest {

    public RejectStatus rejectStatus;

    @Test
    public void showsTheRejectReasonOfTheAccount() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);

        Navigator.getInstance().navigateToRegistrationRejected(host, rejectedAccount("dni_expired"));
        Activity rejected = Robolectric.buildActivity(ActRegistrationRejected.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(host.getString(R.string.expiredLicenceKey), ((TextView) rejected.findViewById(R.id.blocked_reason)).getText().toString());
        assertEquals(host.getString(R.string.notVerifiedDriverKey), ((TextView) rejected.findViewById(R.id.blocked_description)).getText().toString());

        new SharedPrefsRepository().writeToPreferences("available", true);
        Navigator.getInstance().navigateToFinalRegistrationScreenRejected(host, rejectedAccount("car_inspection"));
        Activity finalStep = Robolectric.buildActivity(FinalRegistrationStepActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(host.getString(R.string.carInspectionTitleKey), ((TextView) finalStep.findViewById(R.id.rejectTitle)).getText().toString());
        assertTrue(((TextView) finalStep.findViewById(R.id.rejectDescription)).getText().toString().contains(host.getString(R.string.carInspectionDescriptionKey)));
        assertFalse(new SharedPrefsRepository().getBooleanFromPreferences("available"));
    }

    /** The reject status of the account the backend answers for a driver rejected for this type. */
    private RejectStatus rejectedAccount(String type) throws Exception {
        Accounts.Driver driver = SignedInDriver.signIn(Backend.start(), "6900000006");
        JsonObject properties = new JsonObject();
        properties.addProperty("reject_status", type);
        JsonObject profile = new JsonObject();
        profile.add("properties", properties);
        driver.account().add("profile", profile);
        rejectStatus = null;
        BusProvider.getUIBusInstance().register(this);
        new AccountUseCase(AccountRepository.INSTANCE).getAccount();
        for (int i = 0; i < 500 && rejectStatus == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        BusProvider.getUIBusInstance().unregister(this);
        return rejectStatus;
    }

    @Subscribe
    public void onAccount(AccountResponse response) {
        rejectStatus = response.getAccount().getPropertyRejectStatus();
    }
}
