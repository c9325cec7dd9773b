/*
 * Wraps the list of banks. It is Serializable, which holds only because ArrayList and Bank are
 * Serializable too.
 */
package co.ralbelix.driver.domain.models.Resources;

import co.ralbelix.driver.domain.models.Account.Bank;

import java.io.Serializable;
import java.util.ArrayList;

public class ResourceBanks implements Serializable {

    private ArrayList<Bank> banks;

    public ArrayList<Bank> getBanks() {
        return banks;
    }

    public void setBanks(ArrayList<Bank> banks) {
        this.banks = banks;
    }
}
