/*
 * Wraps the driver contact request in a one-shot exchange on the bus. onExecute first registers
 * the handlers from setSubscriber, then hands the values map to the ContactDataSource. The first
 * DriverContact or DriverContactError is posted onward, and the handlers unregister.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.driver.domain.models.errors.DriverContactError;
import co.ralbelix.driver.domain.models.successes.DriverContact;
import co.ralbelix.driver.domain.repository.ContactDataSource;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

/**
 * Sends the driver's contact message and relays the first result.
 */
public class ContactTaxibeatUseCase extends BaseUseCase {

    private final HashMap<String, String> values;
    private final ContactDataSource dataSource;

    public ContactTaxibeatUseCase(HashMap<String, String> values, ContactDataSource dataSource) {
        this.values = values;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onContactSuccess(DriverContact success) {
                post(success);
                // Unregistering after the first result keeps this instance from relaying results
                // that belong to a later contact request.
                unregister();
            }

            @Subscribe
            public void onContactError(DriverContactError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();
        dataSource.contactTaxibeat(values);
    }
}
