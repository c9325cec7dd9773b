/*
 * Inflates every layout of the app module under Robolectric with the app theme. Instead of
 * stopping at the first broken layout, it collects all failures and fails once with the full list.
 * Layout ids come from reflection over R.layout, filtered by the files present in the module's
 * layout directory.
 */
package co.ralbelix.common.presentation;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import co.ralbelix.driver.R;

@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutOfTheAppInflatesInTheAppTheme() throws Exception {
        // The app's own layouts: R.layout also holds the libraries' ones.
        List<String> own = Arrays.asList(new File("src/main/res/layout").list());
        List<String> failing = new ArrayList<>();
        // Each public static field of R.layout holds a layout id, read with getInt(null) since the
        // fields are static.
        for (java.lang.reflect.Field field : R.layout.class.getFields()) {
            // Compares against the file name plus ".xml". Layouts that exist only in qualified
            // folders such as layout-land are not in the list and are skipped.
            if (!own.contains(field.getName() + ".xml")) {
                continue;
            }
            try {
                // A new activity each time: layouts holding the same <fragment> id may not share one.
                AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
                // Set after create and before inflating, so theme attributes in the layout resolve
                // against the app style.
                activity.setTheme(R.style.Beat);
                // Attached to a parent so that <merge> layouts inflate too.
                LayoutInflater.from(activity).inflate(field.getInt(null), new FrameLayout(activity), true);
            } catch (RuntimeException | LinkageError e) {
                // Walks to the root cause, since inflation wraps the real error, for example an
                // InflateException around a missing-attribute error.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failing.add(field.getName() + ": " + cause);
            }
        }
        // The message gives the count, then one line per failing layout with its root cause.
        assertTrue(failing.size() + " layouts fail:\n" + String.join("\n", failing), failing.isEmpty());
    }
}
