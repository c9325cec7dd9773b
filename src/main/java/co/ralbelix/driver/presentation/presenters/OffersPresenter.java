/*
 * Loads the driver's account when the offers screen opens and shows its uid as the promo code.
 * initialize registers on the bus before starting the AccountUseCase so the AccountResponse or
 * GetAccountError event is delivered. Either event ends the loading state, and an error shows the
 * screen's finish dialog with an error.
 */
package co.ralbelix.driver.presentation.presenters;

import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.data.repository.Account.AccountRepository;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import co.ralbelix.driver.domain.models.Account.AccountResponse;
import co.ralbelix.driver.domain.models.errors.GetAccountError;
import co.ralbelix.driver.presentation.screens.OffersScreen;

import com.squareup.otto.Subscribe;

public class OffersPresenter extends BasePresenter implements Presenter {
    private OffersScreen screen;

    public OffersPresenter(OffersScreen screen) {
        this.screen = screen;
        setOrientation();
    }

    public void initialize(){
        register();
        getAccount();

    }


    public void destroy(){ unregister(); }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    private void getAccount(){
        screen.showLoading();
        executeUseCase(new AccountUseCase(AccountRepository.INSTANCE));
    }

    /**
     * The promo code shown is the account's uid, taken as it is.
     */
    @Subscribe
    public void onGetAccountResponse(AccountResponse response){
        screen.hideLoading();
        screen.setPromoCode(response.getAccount().getUid());
    }

    @Subscribe
    public void onGetAccountError(GetAccountError error){
        screen.hideLoading();
        screen.showFinishDialogWithError();
    }

    public void onClosedClicked(){
        screen.closeAndFinish();
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public void onReloginError() {

    }

}
