package co.ralbelix.driver.domain.models.Account;

import java.io.Serializable;

/**
 * Model for account creation
 */

public class CreateAccount implements Serializable {
}
