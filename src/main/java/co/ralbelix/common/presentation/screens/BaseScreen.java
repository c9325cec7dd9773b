/*
 * Contract a screen implements: app and screen contexts, showing and hiding loading, and showing a
 * general or a no-internet error.
 */
package co.ralbelix.common.presentation.screens;

import android.content.Context;

import co.ralbelix.common.domain.models.errors.Error;

public interface BaseScreen {
    Context getAppContext();

    Context getScreenContext();

    void showLoading();

    void hideLoading();

    void showSimpleError(Error error);

    void showNoInternetError();
}
