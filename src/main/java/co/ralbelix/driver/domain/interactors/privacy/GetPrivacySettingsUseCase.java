/*
 * Fetches the privacy settings stored under the path given at construction, then forwards either
 * the settings or the fetch error. onExecute registers the listener before it calls
 * getPrivacySettings. The first handler to run forwards its event and removes the listener.
 */
package co.ralbelix.driver.domain.interactors.privacy;

import co.ralbelix.common.domain.models.PrivacyGetSettingsError;
import co.ralbelix.common.domain.models.PrivacyUserSettings;
import co.ralbelix.common.domain.repository.PrivacyDataSource;
import co.ralbelix.driver.domain.interactors.BaseUseCase;

import com.squareup.otto.Subscribe;

public class GetPrivacySettingsUseCase extends BaseUseCase {

    private PrivacyDataSource privacyDataSource;
    private String path;

    /**
     * path is stored as given and passed unchanged to getPrivacySettings each time onExecute runs.
     */
    public GetPrivacySettingsUseCase(String path, PrivacyDataSource privacyDataSource) {
        this.privacyDataSource = privacyDataSource;
        this.path = path;
    }

    @Override
    public Object setSubscriber() {
        return new Object() {

            // The success event is the settings object itself, and it is forwarded as received.
            @Subscribe
            public void onPrivacySettingsGetSuccess(PrivacyUserSettings settings) {
                post(settings);
                unregister();
            }

            @Subscribe
            public void onPrivacySettingsGetError(PrivacyGetSettingsError e) {
                post(e);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();
        privacyDataSource.getPrivacySettings(path);
    }
}
