/*
 * View contract that shows a list of Bank items, then finishes either by returning the chosen Bank
 * or by cancelling.
 */
package co.ralbelix.driver.presentation.screens;

import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.driver.domain.models.Account.Bank;

import java.util.ArrayList;

public interface BanksScreen extends BaseScreen {

    void setList(ArrayList<Bank> banks);

    void setResultAndFinish(Bank bank);

    void cancelAndFinish();
}
