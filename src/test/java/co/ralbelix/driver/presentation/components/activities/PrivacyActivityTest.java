package co.ralbelix.driver.presentation.components.activities;

import static co.ralbelix.driver.presentation.components.activities.SignedInDriver.idleUntil;
import static co.ralbelix.driver.presentation.components.activities.SignedInDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.activities.privacy.PrivacyActivity;
import co.ralbelix.driver.presentation.navigation.Navigator;
import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.Privacy;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void theAccountsTogglesAreShownAndSwitchingOneOnOrOffAfterConfirmingIsSaved() throws Exception {
        Backend backend = Backend.start();
        Accounts.Driver driver = SignedInDriver.signIn(backend);
        driver.account().add("privacy", Privacy.section(backend));
        Privacy.TOGGLES.clear();
        Privacy.addToggle("marketing", "Offers by e-mail", true);
        Privacy.addToggle("analytics", "Usage analytics", false);

        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.getInstance().navigateToPrivacyScreen(host);
        PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        LinearLayout list = screen.findViewById(R.id.privacy_list);
        idleUntil(() -> list.getChildCount() == 2);
        assertNotNull(withText(list.getChildAt(0), "Offers by e-mail"));
        View analytics = list.getChildAt(1);
        assertNotNull(withText(analytics, "Usage analytics"));

        // Switching on is saved at once, with the whole list.
        analytics.findViewById(R.id.privacy_toggle_check).performClick();
        idleUntil(() -> backend.last("POST", Privacy.PATH) != null);
        assertEquals(true, Privacy.TOGGLES.get(1).get("value").getAsBoolean());

        // Switching off asks first.
        backend.calls.clear();
        list.getChildAt(0).findViewById(R.id.privacy_toggle_check).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.disableButtonKey)).performClick();
        idleUntil(() -> backend.last("POST", Privacy.PATH) != null);

        assertEquals(false, Privacy.TOGGLES.get(0).get("value").getAsBoolean());
        assertEquals(true, Privacy.TOGGLES.get(1).get("value").getAsBoolean());
    }
}
