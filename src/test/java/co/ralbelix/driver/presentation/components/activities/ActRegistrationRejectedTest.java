/*
 * Checks what a returning driver with a rejected registration sees on launch. Each case sets
 * reject_status on the account before the app starts, because the app reads it at start-up.
 * Expired documents and failed background checks open the rejected screen with a matching reason.
 * A car inspection rejection opens the final registration step instead, marks the driver
 * unavailable, and lets training open over it.
 */
package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.R;
import standin.host.Host;

/** A driver whose registration was rejected opens the app on its outcome; training opens from it. */
@RunWith(RobolectricTestRunner.class)
public class ActRegistrationRejectedTest {

    @Test
    public void aRejectedDriverSeesTheReason() throws Exception {
        Activity rejected = rejectedScreen("6944000006", "dni_expired");
        assertEquals(rejected.getString(R.string.expiredLicenceKey), text(rejected, R.id.blocked_reason));
        assertEquals(rejected.getString(R.string.notVerifiedDriverKey), text(rejected, R.id.blocked_description));
    }

    @Test
    public void aRejectionOfAnotherKindShowsTheBackgroundCheckReason() throws Exception {
        Activity rejected = rejectedScreen("6944000012", "background_check");
        assertEquals(rejected.getString(R.string.backgroundCheckFailedKey), text(rejected, R.id.blocked_reason));
        // A background check rejection carries no description, so the field is empty.
        assertEquals("", text(rejected, R.id.blocked_description));
    }

    @Test
    public void aCarInspectionRejectionShowsTheFinalStepWithItsReasonOfflineAndTrainingOpensFromIt() throws Exception {
        // This case goes through launch by hand because it waits for a different screen than
        // rejectedScreen does.
        ActRegistrationTest.returning("6944000007").properties().addProperty("reject_status", "car_inspection");
        SharedPrefsRepository prefs = new SharedPrefsRepository();
        // Availability is set to true first, so reading false afterwards shows the app cleared it.
        prefs.writeToPreferences("available", true);
        Host host = new Host();
        host.launch();
        // The first launch signs in and fetches the account, so the wait is long.
        Activity finalStep = host.runUntil(FinalRegistrationStepActivity.class, 30000);
        assertTrue(String.valueOf(finalStep), finalStep instanceof FinalRegistrationStepActivity);
        assertEquals(finalStep.getString(R.string.carInspectionTitleKey), text(finalStep, R.id.rejectTitle));
        assertTrue(text(finalStep, R.id.rejectDescription).contains(finalStep.getString(R.string.carInspectionDescriptionKey)));
        assertTrue(finalStep.findViewById(R.id.rejectContainer).isShown());
        assertFalse(prefs.getBooleanFromPreferences("available"));

        // Training opens over the final step, which stays.
        finalStep.findViewById(R.id.startTrainingButton).performClick();
        Activity training = host.runUntil(ActTraining.class, 10000);
        assertTrue(String.valueOf(training), training instanceof ActTraining);
        // The final step isn't finishing, so it stays under training on the back stack.
        assertFalse(finalStep.isFinishing());
    }

    /** The screen a returning driver rejected for the given reason opens the app on. */
    private static Activity rejectedScreen(String phone, String rejectStatus) throws Exception {
        // returning creates the account and stored credentials; the status has to be set before
        // launch for the app to see it.
        ActRegistrationTest.returning(phone).properties().addProperty("reject_status", rejectStatus);
        Host host = new Host();
        host.launch();
        Activity rejected = host.runUntil(ActRegistrationRejected.class, 30000);
        assertTrue(String.valueOf(rejected), rejected instanceof ActRegistrationRejected);
        return rejected;
    }

    private static String text(Activity activity, int id) {
        // This assumes the id names a TextView; any other view type throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
