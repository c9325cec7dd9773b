package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.navigation.Navigator;
import co.ralbelix.driver.presentation.presenters.DefaultPresenter;
import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActDefaultGatesTest {

    @Test
    public void anAccountThatHasNotAcceptedTheTermsIsSentToTheTermsPage() throws Exception {
        Backend backend = Backend.start();
        SignedInDriver.signIn(backend, "6900000007").account().add("profile",
                JsonParser.parseString("{\"personal\":{\"name\":{\"first\":\"Nikos\",\"last\":\"P\",\"formatted\":\"Nikos P.\"}}}"));

        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.getInstance().navigateToStatus(host);
        ActivityController<ActDefault> controller = Robolectric.buildActivity(ActDefault.class, shadowOf(host).getNextStartedActivity()).setup();
        ActDefault screen = controller.get();
        Intent next = null;
        for (int i = 0; i < 500 && (next == null || !WebviewActivity.class.getName().equals(next.getComponent().getClassName())); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
        }

        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(23, next.getIntExtra(WebviewActivity.EXTRA_TYPE, 0));
        controller.pause().stop().destroy();
    }

    @Test
    public void aBlockedDriverSeesTheBlockedPanelWithTheReason() throws Exception {
        Backend backend = Backend.start();
        SignedInDriver.signIn(backend, false).properties().add("block_status",
                JsonParser.parseString("{\"type\":\"cancellations\",\"reason\":\"Too many cancelled rides\"}"));

        ActivityController<ActDefault> controller = Robolectric.buildActivity(ActDefault.class,
                ActDefault.getCallingIntent(RuntimeEnvironment.getApplication(), DefaultPresenter.Input.createForStatus())).setup();
        ActDefault screen = controller.get();
        SignedInDriver.waitFor(() -> screen.findViewById(R.id.blocked_reason) != null);

        TextView reason = screen.findViewById(R.id.blocked_reason);
        assertEquals("Too many cancelled rides", reason.getText().toString());
        assertTrue(reason.isShown());
        controller.pause().stop().destroy();
    }
}
