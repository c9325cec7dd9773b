/*
 * Converts bank entries from an account response into domain Bank objects holding id and name. The
 * list overload runs the single-item transform on each element and keeps the results in input
 * order.
 */
package co.ralbelix.driver.data.entities.mappers.Resources;

import co.ralbelix.driver.domain.models.Account.Bank;

import java.util.ArrayList;
import java.util.List;

public class BankMapper {

    public BankMapper(){}

    /**
     * A null entity returns null, which lets the list overload skip that element.
     */
    public Bank transform(co.ralbelix.driver.data.entities.responses.account.Bank entity) {
        if (entity == null) {
            return null;
        }

        Bank bank = new Bank();
        bank.setId(entity.getId());
        bank.setName(entity.getName());

        return bank;
    }

    public ArrayList<Bank> transform(List<co.ralbelix.driver.data.entities.responses.account.Bank> entityList) {
        if (entityList == null) {
            return null;
        }

        ArrayList<Bank> banks = new ArrayList<>();

        for (int i=0; i<entityList.size();i++) {
            Bank bank = transform(entityList.get(i));
            if (bank!=null)
                banks.add(bank);
        }

        return banks;
    }
}
