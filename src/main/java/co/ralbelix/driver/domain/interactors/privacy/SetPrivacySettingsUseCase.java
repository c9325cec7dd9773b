/*
 * Saves the given privacy settings under a path through the privacy data source, then forwards the
 * update result or the save error. onExecute registers the listener first and then sends the
 * settings. Each handler unregisters after forwarding, so only one outcome is handled per
 * execution.
 */
package co.ralbelix.driver.domain.interactors.privacy;

import co.ralbelix.common.domain.models.PrivacySetSettingsError;
import co.ralbelix.common.domain.models.PrivacySettingsUpdate;
import co.ralbelix.common.domain.models.PrivacyUserSettings;
import co.ralbelix.common.domain.repository.PrivacyDataSource;
import co.ralbelix.driver.domain.interactors.BaseUseCase;

import com.squareup.otto.Subscribe;

public class SetPrivacySettingsUseCase extends BaseUseCase {

    private String path;
    private PrivacyDataSource privacyDataSource;
    private PrivacyUserSettings privacyUserSettings;

    /**
     * The settings are held by reference, and this same object is what onExecute passes to
     * setPrivacySettings.
     */
    public SetPrivacySettingsUseCase(String path, PrivacyDataSource privacyDataSource, PrivacyUserSettings privacyUserSettings) {

        this.path = path;
        this.privacyDataSource = privacyDataSource;
        this.privacyUserSettings = privacyUserSettings;

    }

    @Override
    public Object setSubscriber() {
        return new Object() {

            // Success arrives as a PrivacySettingsUpdate, a different type from the
            // PrivacyUserSettings that was sent, and the bus routes the event by that type.
            @Subscribe
            public void onPrivacySettingsSetSuccess(PrivacySettingsUpdate update) {
                post(update);
                unregister();
            }

            @Subscribe
            public void onPrivacySettingsSetError(PrivacySetSettingsError e) {
                post(e);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();
        privacyDataSource.setPrivacySettings(path, privacyUserSettings);
    }
}
