/*
 * Turns a toll check into a one-shot exchange on the bus. onExecute registers the handlers from
 * setSubscriber and asks the DirectionsDataSource whether the route between the two points has
 * tolls. The first CheckTollsSuccess or CheckTollsError is posted onward, and then the handlers
 * unregister.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.driver.domain.models.errors.CheckTollsError;
import co.ralbelix.driver.domain.models.successes.CheckTollsSuccess;
import co.ralbelix.driver.domain.repository.DirectionsDataSource;

import com.squareup.otto.Subscribe;

/**
 * Asks whether the route between two points has tolls and relays the first result.
 */
public class CheckTollsUseCase extends BaseUseCase {

    private final LatLng from;
    private final LatLng to;
    private final DirectionsDataSource dataSource;

    public CheckTollsUseCase(LatLng from, LatLng to, DirectionsDataSource dataSource) {
        this.from = from;
        this.to = to;
        this.dataSource = dataSource;
    }

    @Override
    protected Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onCheckTollsSuccess(CheckTollsSuccess success) {
                post(success);
                unregister();
            }

            @Subscribe
            public void onCheckTollsError(CheckTollsError error) {
                post(error);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        // Registration precedes the request so that a result posted while checkHasTolls is still
        // running reaches the handlers.
        registerUseCaseSubscriber();
        dataSource.checkHasTolls(from, to);
    }
}
