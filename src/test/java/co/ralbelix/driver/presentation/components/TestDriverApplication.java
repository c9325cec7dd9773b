/*
 * Replaces the app's Application in tests and resets process-wide state in onCreate before
 * super.onCreate starts the app. It first closes the earlier run's socket, while
 * SocketRepository.getInstance can still reach that instance, and only then clears the INSTANCE
 * field of each listed class. It then empties the handler and producer maps of both Otto buses,
 * clears the extra charges cache, resets the default night mode, and writes the backend URL under
 * "rest" in the default preferences.
 */
package co.ralbelix.driver.presentation.components;

import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.squareup.otto.Bus;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Map;

import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.data.repository.Socket.SocketRepository;
import co.ralbelix.driver.data.repository_cached.BadgesDataStatic;
import co.ralbelix.driver.data.repository_cached.account.AccountDataStatic;
import co.ralbelix.driver.data.repository_cached.account.DriverMenuDataStatic;
import co.ralbelix.driver.data.repository_cached.account.DriverReferralsDataStatic;
import co.ralbelix.driver.data.repository_cached.account.OptServicesDataStatic;
import co.ralbelix.driver.data.repository_cached.account.PicturesDataStatic;
import co.ralbelix.driver.data.repository_cached.account.VehicleDataStatic;
import co.ralbelix.driver.data.repository_cached.resources.BanksDataStatic;
import co.ralbelix.driver.data.repository_cached.resources.CancelMessageDriverDataStatic;
import co.ralbelix.driver.data.repository_cached.resources.CitiesDataStatic;
import co.ralbelix.driver.data.repository_cached.resources.LanguagesDataStatic;
import co.ralbelix.driver.data.repository_cached.resources.MessagesDriverDataStatic;
import co.ralbelix.driver.data.repository_cached.resources.ServicesDataStatic;
import co.ralbelix.driver.data.repository_cached.resources.extra_charges.ExtraChargesDataStatic;
import co.ralbelix.driver.domain.interactors.Socket.SocketUseCase;
import standin.host.Host;

/**
 * Robolectric runs each test as a new run of the app (it picks this class in place of the
 * manifest's DriverApplication), but the JVM keeps the app's process-wide objects: the driver
 * preferences store would stay bound to an earlier run's application, the event buses would still
 * hold an earlier run's subscribers, the account and resource caches their data, the theme its night mode, the socket its
 * connection as an earlier run's driver (closed here). They start anew here, as in a new process. Every run talks to the backend stand-in.
 */
public class TestDriverApplication extends DriverApplication {

    /**
     * Every listed class must declare a static field named INSTANCE; a missing field ends onCreate
     * with an IllegalStateException.
     */
    private static final Class<?>[] PROCESS_WIDE = {SharedPrefsRepository.class, BadgesDataStatic.class,
            AccountDataStatic.class, DriverMenuDataStatic.class, DriverReferralsDataStatic.class,
            OptServicesDataStatic.class, PicturesDataStatic.class, VehicleDataStatic.class, BanksDataStatic.class,
            CancelMessageDriverDataStatic.class, CitiesDataStatic.class, LanguagesDataStatic.class,
            MessagesDriverDataStatic.class, ServicesDataStatic.class, SocketUseCase.class, SocketRepository.class};

    @Override
    public void onCreate() {
        // An earlier run's socket closes, as its process would have ended: left open, each one holds
        // one of the few connections the socket client makes to a host at once.
        SocketRepository.getInstance().disconnect();
        try {
            for (Class<?> single : PROCESS_WIDE) {
                // getDeclaredField also finds private fields, and setAccessible lets the set below
                // write them.
                Field instance = single.getDeclaredField("INSTANCE");
                instance.setAccessible(true);
                // A null target works because the field is static; setting it to null drops the
                // earlier run's object.
                instance.set(null, null);
            }
            for (Bus bus : new Bus[]{BusProvider.getRestBusInstance(), BusProvider.getUIBusInstance()}) {
                // Otto's Bus keeps its registered subscribers and producers in these two private
                // maps, and clearing both leaves the bus as if newly made.
                for (String subscribers : new String[]{"handlersByType", "producersByType"}) {
                    Field field = Bus.class.getDeclaredField(subscribers);
                    field.setAccessible(true);
                    ((Map<?, ?>) field.get(bus)).clear();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // This cache is not in the list above; it is emptied through its own clear method instead.
        ExtraChargesDataStatic.getInstance().clear();
        // The theme's night mode an earlier run applied.
        ReflectionHelpers.setStaticField(AppCompatDelegate.class, "sDefaultNightMode", AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        // The login host and the API are the backend stand-in from the first run on: clients are
        // kept for the process once made.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("rest", Host.backend().url()).commit();
        super.onCreate();
    }
}
