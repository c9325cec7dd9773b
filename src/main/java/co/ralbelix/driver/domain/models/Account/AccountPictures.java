/*
 * Holds two picture strings for an account, avatar and car, with plain accessors; both stay null
 * until set.
 */
package co.ralbelix.driver.domain.models.Account;

import java.io.Serializable;

/**
 * Model account avatar and car urls
 */

public class AccountPictures implements Serializable {
    private String avatar;
    private String car;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }
}
