/*
 * Gson-mapped payout details, made of a nested Bank plus the IBAN, account number, holder and
 * identity number, all read-only through getters.
 */
package co.ralbelix.driver.data.entities.responses.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Payout implements Serializable {

    private Bank bank;
    private String iban;
    /**
     * SerializedName maps the snake_case JSON keys to camelCase fields; fields without the
     * annotation, such as iban, use their own name as the key.
     */
    @SerializedName("bank_account")
    private String bankAccount;
    @SerializedName("account_holder")
    private String accountHolder;
    @SerializedName("identity_number")
    private String identityNumber;

    public Bank getBank() {
        return bank;
    }

    public String getIban() {
        return iban;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getAccountHolder() {
        return accountHolder;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }
}
