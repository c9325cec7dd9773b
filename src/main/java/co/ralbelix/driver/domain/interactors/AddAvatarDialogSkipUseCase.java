/*
 * Use case with no inputs. onExecute registers the subscriber and asks the data source to record
 * the skip, and the matching success or error from the bus is posted onward before both
 * subscribers are removed.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.errors.AddAvatarDialogSkipError;
import co.ralbelix.driver.domain.models.successes.AddAvatarDialogSkipResponse;
import co.ralbelix.driver.domain.repository.AvatarDialogSkipDataSource;

import com.squareup.otto.Subscribe;

/**
 * Records that the avatar dialog was skipped and relays the first result.
 */
public class AddAvatarDialogSkipUseCase extends BaseUseCase {

    private final AvatarDialogSkipDataSource dataSource;

    public AddAvatarDialogSkipUseCase(AvatarDialogSkipDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onAddAvatarDialogSkipSuccess(AddAvatarDialogSkipResponse success) {
                post(success);
                // unregister removes this subscriber and the expired-token one, so a later event
                // of the same type is ignored by this instance.
                unregister();
            }

            @Subscribe
            public void onAddAvatarDialogSkipError(AddAvatarDialogSkipError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();
        dataSource.addAvatarDialogSkip();
    }
}
