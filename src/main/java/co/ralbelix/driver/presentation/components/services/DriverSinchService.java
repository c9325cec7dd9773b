/*
 * Extends SinchService only to supply its presenter: providePresenter returns a
 * DriverSinchPresenter built from this service, the given start options and the shared
 * RequestsHandler.INSTANCE.
 */
package co.ralbelix.driver.presentation.components.services;

import co.ralbelix.common.presentation.components.services.SinchService;
import co.ralbelix.common.presentation.presenters.SinchPresenter;
import co.ralbelix.driver.domain.models.RequestsHandler;
import co.ralbelix.driver.presentation.presenters.DriverSinchPresenter;

public class DriverSinchService extends SinchService {

    public DriverSinchService(SinchPresenter.SinchStartOptions options) {
        super(options);
    }

    @Override
    protected SinchPresenter providePresenter(SinchPresenter.SinchStartOptions options) {
        return new DriverSinchPresenter(this, options, RequestsHandler.INSTANCE);
    }

}
