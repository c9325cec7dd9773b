package standin.host;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import co.ralbelix.driver.presentation.components.DriverApplication;
import standin.backend.Backend;

/**
 * The host's launcher: creates the app as Android does (the manifest's DriverApplication, then
 * ActStart from the launcher intent) on a prepared device, against the backend stand-in, lets it
 * run by itself and writes a picture of the screen shown. Not part of the test run; see README.
 * Settings: -Dlauncher.seconds (how long the app runs, 20), -Dlauncher.picture (target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = DriverApplication.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Backend backend = Host.backend();
        JsonObject city = new JsonObject();
        city.addProperty("id", "1");
        city.addProperty("name", "Athens");
        backend.cities.add(city);
        Host.prepareDevice(37.9838, 23.7275);

        Host host = new Host();
        Activity shown = host.launch();
        // With the default of 20 seconds, end is the current time plus 20000 ms; a setting of 0
        // skips the loop, so the launched activity is the one pictured.
        long end = System.currentTimeMillis() + Long.getLong("launcher.seconds", 20) * 1000;
        while (System.currentTimeMillis() < end) {
            Activity front = host.run(end - System.currentTimeMillis());
            shown = front != null ? front : shown;
        }
        File picture = new File(System.getProperty("launcher.picture", "target/screen.png"));
        Host.picture(shown, picture);
        System.out.println("Backend " + backend.url() + "; screen shown: " + shown.getClass().getName() + ", picture " + picture.getAbsolutePath());
    }
}
