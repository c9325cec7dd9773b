/*
 * Loads the driver's predefined messages and lets the user pick one to return to the caller.
 * initialize registers on the event bus and requests the resources with the device language and an
 * embed of driver_messages. The response handler copies the result, removes aborted messages and
 * asks the screen to create one numbered entry per remaining message. A click finishes the screen
 * with the chosen message, and a CustomEventFinish event on the bus closes the screen.
 */
package co.ralbelix.driver.presentation.presenters;

import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.data.repository.Resources.ResourcesRepository;
import co.ralbelix.driver.domain.interactors.Resources.GetMessagesDriverUseCase;
import co.ralbelix.driver.domain.models.CustomEvent.CustomEventFinish;
import co.ralbelix.driver.domain.models.Resources.MessageDriver;
import co.ralbelix.driver.domain.models.Resources.ResourceMessagesDriver;
import co.ralbelix.driver.domain.models.errors.ResourcesError;
import co.ralbelix.driver.presentation.screens.DriverMessageScreen;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Locale;

public class DriverMessagePresenter extends BasePresenter implements Presenter {

    protected DriverMessageScreen screen;
    private ResourceMessagesDriver messagesDriver;

    public DriverMessagePresenter(DriverMessageScreen screen) {
        this.screen = screen;
    }

    public void initialize() {
        register();
        getMessagesDriver();
    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public void start() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
        unregister();
    }

    @Override
    public void onReloginError() {

    }

    public void getMessagesDriver() {
        screen.showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("locale", Locale.getDefault().getLanguage());
        params.put("embed", "driver_messages");
        GetMessagesDriverUseCase useCase = new GetMessagesDriverUseCase(params,
                                                                        ResourcesRepository.getInstance());
        useCase.execute();
    }

    @Subscribe
    public void onGetMessagesDriverResponse(ResourceMessagesDriver resourceMessagesDriver) {
        screen.hideLoading();
        // Works on a copy of the received resource, which fillMessages then changes by removing
        // aborted messages.
        messagesDriver = new ResourceMessagesDriver(resourceMessagesDriver);
        fillMessages();
    }

    @Subscribe
    public void onGetMessagesDriverError(ResourcesError error) {
        // On error, loading is only hidden and no messages are created.
        screen.hideLoading();
    }

    @Subscribe
    public void onFininishEvent(CustomEventFinish customEventFinish) {
        screen.finishScreen();
    }

    private void fillMessages() {
        if (messagesDriver.hasMessagesDriver()) {
            messagesDriver.removeMessageAborted();
            // The size is re-read each pass after the removal. The position passed is 1-based, so
            // the message at index 0 is created as number 1.
            for (int i = 0; i < messagesDriver.getMessagesDriver().size(); i++) {
                screen.createMessage(messagesDriver.getMessagesDriver().get(i), i+1);
            }
        }
    }

    public void clickedMessage(MessageDriver item) {
        screen.finishWithResult(item);
    }
}
