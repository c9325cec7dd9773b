package co.ralbelix.driver.presentation.presenters;

import android.os.Bundle;

import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.data.repository.Resources.ResourcesRepository;
import co.ralbelix.driver.domain.interactors.Resources.BanksUseCase;
import co.ralbelix.driver.domain.models.Account.Bank;
import co.ralbelix.driver.domain.models.Resources.ResourceBanks;
import co.ralbelix.driver.domain.models.errors.ResourcesError;
import co.ralbelix.driver.presentation.screens.BanksScreen;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Presenter for the bank picker; loads banks from the server and returns the chosen one as the
 * screen result.
 */
public class BanksPresenter extends BasePresenter implements Presenter {

    private BanksScreen screen;

    private final String KEY_EXTRA_BANKS = "extra_banks";

    public static final String RESULT_BANK = "result_bank";

    //Variables

    private ArrayList<Bank> banks;

    /**
     * Constructor.
     *
     * @param screen to controll
     */
    public BanksPresenter(BanksScreen screen) {
        // Sets the orientation once when the presenter is built.
        this.screen = screen;

        setOrientation();
    }

    public ArrayList<Bank> getBanks() {
        return banks;
    }

    public void setBanks(ArrayList<Bank> banks) {
        this.banks = banks;
    }

    /**
     * Sets everything on the screen.
     */
    public void initialize() {
        register();

        getBanksResource();
    }

    /**
     * Saves the values on the presenter into the given bundle of values.
     */
    public void onSaveInstance(Bundle outState){
        // Saves the bank list so a recreated screen can show it again without another request.
        outState.putSerializable(KEY_EXTRA_BANKS, banks);
    }

    /**
     * Restores the values of the presenter from the given bundle of values.
     */
    public void onRestoreInstance(Bundle savedInstance){
        // Restoring registers on the bus in place of initialize, so call only one of the two to
        // avoid registering twice.
        register();
        // Unchecked cast; the value is whatever onSaveInstance stored, and may be null if banks
        // had not loaded yet.
        banks = (ArrayList<Bank>) savedInstance.getSerializable(KEY_EXTRA_BANKS);

        fillList();
    }

    //Overrides

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public void onReloginError() {

    }

    @Override
    public void destroy() {
        unregister();
    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }

    //Methods

    public void onCancelClicked(){
        screen.cancelAndFinish();
    }

    public void onBankSelected(Bank bank){
        screen.setResultAndFinish(bank);
    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    /**
     * Calls the use case to invoke the endpoint for retrieving the resources.
     */
    public void getBanksResource() {
        screen.showLoading();

        // The result arrives as an event on the bus, in onBanksReceived or onBanksError.
        BanksUseCase bundledResourcesUseCase = new BanksUseCase(
                ResourcesRepository.getInstance()
        );
        executeUseCase(bundledResourcesUseCase);
    }

    /**
     * Executes when the banks are retrieved from the server.
     */
    @Subscribe
    public void onBanksReceived(ResourceBanks resourceBanks) {
        screen.hideLoading();
        setBanks(resourceBanks.getBanks());
        fillList();
    }

    /**
     * Executes when the request for banks fail.
     */
    @Subscribe
    public void onBanksError(ResourcesError error) {
        screen.hideLoading();
        // Network failures get the no-internet message; other errors are shown using their own
        // message.
        if (error.hasRetrofitError()) {
            screen.showNoInternetError();
        } else {
            screen.showSimpleError(error);
        }
    }

    public void fillList(){
        screen.setList(getBanks());
    }
}
