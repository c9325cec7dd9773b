/*
 * Lifecycle callbacks a presenter receives, plus its analytics screen name.
 */
package co.ralbelix.common.presentation.presenters;

public interface Presenter {
    void start();
    void resume();
    void stop();
    void pause();
    void destroy();
    String getAnalyticsScreenName();
}
