package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.Resources.MessageDriver;
import co.ralbelix.driver.domain.models.State.State;
import standin.backend.Backend;
import standin.backend.Resources;

@RunWith(RobolectricTestRunner.class)
public class ActDriverMessageTest {

    @After
    public void clear() {
        Resources.DRIVER_MESSAGES.clear();
    }

    @Test
    public void listsTheBackendsMessagesWithoutTheAbortOneAndReturnsThePickedOneWithTheState() throws Exception {
        Backend backend = Backend.start();
        Resources.addDriverMessage("7", "I am outside", "i", false);
        Resources.addDriverMessage("9", "Cancel", "x", true);
        new SharedPrefsRepository().writeToPreferences("rest", backend.url());
        State state = new State();
        state.setId("42");

        Intent intent = ActDriverMessage.getCallingIntent(RuntimeEnvironment.getApplication(), state);
        ActDriverMessage activity = Robolectric.buildActivity(ActDriverMessage.class, intent).setup().get();
        LinearLayout list = activity.findViewById(R.id.messagesContainer);
        SignedInDriver.idleUntil(() -> list.getChildCount() > 0);

        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("msg1", row.getContentDescription());
        assertEquals("I am outside", ((TextView) row.findViewById(R.id.driverMessageTitle)).getText().toString());
        assertTrue(row.performClick());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("7", ((MessageDriver) result.getSerializableExtra(ActDriverMessage.DRIVER_MESSAGE_RESULT_KEY)).getId());
        assertEquals("42", ((State) result.getSerializableExtra(ActDriverMessage.STATE_RESULT_KEY)).getId());
    }
}
