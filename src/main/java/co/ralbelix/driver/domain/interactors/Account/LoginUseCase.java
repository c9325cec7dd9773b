/*
 * Base for the OAuth login and token-refresh flows: it holds the data source, the request inputs
 * and one listener object, and bridges two buses from BusProvider. Subclasses build the listener
 * in setSubscriber, which the constructor calls. register and unregister attach it to the rest
 * bus, where replies arrive, and post forwards results to the UI bus. setCachedData writes the
 * login configuration and settings to their preference stores, while getCachedData and
 * hasCachedData never report cached data.
 */
package co.ralbelix.driver.domain.interactors.Account;

import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.data.repository_cached.login.LoginConfigurationDataPref;
import co.ralbelix.driver.data.repository_cached.settings.SettingsDataPref;
import co.ralbelix.common.domain.interactors.CachedDataManager;
import co.ralbelix.driver.domain.models.OAuth.Login;
import co.ralbelix.driver.domain.repository.OAuthDataSource;

import com.squareup.otto.Bus;

import java.util.HashMap;

public abstract class LoginUseCase implements CachedDataManager<Login> {

    protected final OAuthDataSource dataSource;
    /**
     * Fetched once at construction, whereas register, unregister and postOnRestProvider look up
     * the rest bus on each call.
     */
    private final Bus uiBus = BusProvider.getUIBusInstance();
    protected HashMap<String, String> params;
    /**
     * Set by setSubscriber during construction; register and unregister both pass this field, so
     * replacing it between the two calls would leave the first object registered.
     */
    protected Object subscriber;
    protected String embed;

    /**
     * Constructor of {@link LoginUseCase}
     *
     * @param repository {@link OAuthDataSource}
     */
    public LoginUseCase(OAuthDataSource repository) {
        this.dataSource = repository;
        // Runs inside the base constructor, so subclass overrides execute before any subclass
        // constructor body and may rely only on fields already set here.
        setSubscriber();
    }

    public void onExecute() {
        register();
    }

    /**
     * Post the event
     *
     * @param object {@link Object}
     */
    protected void post(Object object) {
        uiBus.post(object);
    }

    protected void postOnRestProvider(Object object) {
        // Lets the token-refresh flows report to listeners on the rest bus instead of the UI bus.
        BusProvider.getRestBusInstance().post(object);
    }

    /**
     * register to the bus
     */
    protected void register() {
        try {
            BusProvider.getRestBusInstance().register(subscriber);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * unregister from the bus.
     */
    protected void unregister() {
        try {
            BusProvider.getRestBusInstance().unregister(subscriber);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void setCachedData(Login data) {
        // Both values are read from the same Login, which must be non-null.
        LoginConfigurationDataPref.getInstance().setLoginConfiguration(data.getLoginConfiguration());
        SettingsDataPref.getInstance().setSettings(data.getSettings());
    }

    @Override
    public Login getCachedData() {
        // Always null, and hasCachedData always false: cached login data is never read back
        // through this class.
        return null;
    }

    @Override
    public boolean hasCachedData() {
        return false;
    }

    public abstract void setSubscriber();


}
