package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.ralbelix.driver.R;
import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActEmailTest {

    @Test
    public void aValidEmailIsSavedOnTheAccountAndAnInvalidOneIsNotSent() throws Exception {
        Backend backend = Backend.start();
        SignedInDriver.signIn(backend, "6900000030");

        ActEmail screen = Robolectric.buildActivity(ActEmail.class,
                ActEmail.getCallingIntent(RuntimeEnvironment.getApplication(), "old@example.com")).setup().get();
        assertEquals(screen.getString(R.string.changeEmailHelpKey, "old@example.com"),
                ((TextView) screen.findViewById(R.id.help_panel)).getText().toString());
        TextView email = screen.findViewById(R.id.email_ttv);
        int requests = backend.calls.size();
        email.setText("not-an-email");
        email.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.error_panel).getVisibility());
        assertEquals(requests, backend.calls.size());

        email.setText("new@example.com");
        email.onEditorAction(EditorInfo.IME_ACTION_DONE);
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("new@example.com", backend.last("PUT", "/driver/account").form.get("email"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
