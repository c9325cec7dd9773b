/*
 * Base for use cases that wait for a repository answer on the rest bus and pass results on through
 * the UI bus. A subclass supplies its subscriber through setSubscriber, registers it before asking
 * and unregisters it once answered. The subscribed flag tracks that window.
 */
package co.ralbelix.common.domain.interactors;

import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.common.domain.executors.SafeBus;

/**
 * Base of the use cases: a subclass builds the subscriber that listens on the rest bus for its
 * repository's answer, and relays results to the UI bus with post. Registering twice or
 * unregistering an unknown subscriber only logs a warning.
 */
public abstract class UseCase {

    /**
     * Each use case wraps the shared rest bus in its own SafeBus.
     */
    private final SafeBus restBus = new SafeBus(BusProvider.getRestBusInstance());
    private Object subscriber;
    private boolean subscribed;

    /**
     * Returns the object whose @Subscribe methods receive the repository's answer. Called once,
     * on first registration.
     */
    protected abstract Object setSubscriber();

    protected abstract void onExecute();

    public void execute() {
        onExecute();
    }

    protected void post(Object event) {
        BusProvider.getUIBusInstance().post(event);
    }

    protected void registerUseCaseSubscriber() {
        restBus.register(getSubscriber());
        subscribed = true;
    }

    protected void unregisterUseCaseSubscriber() {
        subscribed = false;
        restBus.unregister(getSubscriber());
    }

    /**
     * True between registerUseCaseSubscriber and unregisterUseCaseSubscriber, i.e. while an answer
     * is awaited.
     */
    protected boolean isAwaitingResponse() {
        return subscribed;
    }

    protected Object getSubscriber() {
        // A null from setSubscriber isn't cached, so it is asked again on the next call. A
        // non-null one is reused, so register and unregister see the same object.
        if (subscriber == null) {
            subscriber = setSubscriber();
        }
        return subscriber;
    }
}
