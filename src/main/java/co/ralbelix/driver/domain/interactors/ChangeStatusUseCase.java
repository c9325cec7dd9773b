/*
 * Bridges a status change to the event bus. onExecute registers the handlers from setSubscriber,
 * then sends the requested availability and the extra values to the StatusDataSource. The first
 * ChangeStatusResponse or ChangeStatusError is posted onward, and the handlers unregister.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.common.domain.interactors.SharedPrefsUseCase;
import co.ralbelix.driver.domain.models.errors.ChangeStatusError;
import co.ralbelix.driver.domain.models.ChangeStatusResponse;
import co.ralbelix.driver.domain.repository.StatusDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

/**
 * Sets the driver available or unavailable and relays the first result; a success is stored as
 * pref "available" first, which the screens read as the driver's status.
 */
public class ChangeStatusUseCase extends BaseUseCase {

    private final boolean available;
    private final HashMap<String, String> values;
    private final StatusDataSource dataSource;

    public ChangeStatusUseCase(boolean available, HashMap<String, String> values, StatusDataSource dataSource) {
        this.available = available;
        this.values = values;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onChangeStatusSuccess(ChangeStatusResponse success) {
                // The stored value comes from the server's response, not from the requested field,
                // so the pref follows what the server accepted. Saving before post lets a receiver
                // read the pref already updated.
                new SharedPrefsUseCase().savePref("available", success.isAvailable());
                post(success);
                unregister();
            }

            @Subscribe
            public void onChangeStatusError(ChangeStatusError error) {
                // An error leaves the stored pref as it was.
                post(error);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();
        dataSource.changeStatus(available, values);
    }
}
