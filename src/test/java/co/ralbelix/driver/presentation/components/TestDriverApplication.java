package co.ralbelix.driver.presentation.components;

import java.lang.reflect.Field;

import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository;

/**
 * Robolectric runs each test as a new run of the app (it picks this class in place of the
 * manifest's DriverApplication), but the JVM keeps the app's process-wide objects: the driver
 * preferences store would stay bound to an earlier run's application, so it is dropped first.
 */
public class TestDriverApplication extends DriverApplication {

    @Override
    public void onCreate() {
        try {
            Field store = SharedPrefsRepository.class.getDeclaredField("INSTANCE");
            store.setAccessible(true);
            store.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
