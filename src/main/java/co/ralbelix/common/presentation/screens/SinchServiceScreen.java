/*
 * Contract for a holder of a calling client: start and terminate the client, check whether it is
 * initialized, call a user id, answer, hang up, and read the remote user.
 */
package co.ralbelix.common.presentation.screens;

import android.content.Context;

import co.ralbelix.common.presentation.presenters.SinchPresenter;

public interface SinchServiceScreen {
    void startSinchClient(Context context, SinchPresenter.SinchStartOptions options);

    void terminateSinchClient(boolean enableRegistration);

    boolean isInitialized();

    void call(String userId);

    String getRemoteUserId();

    void answer();

    void hangUp();
}
