/*
 * Declares a cache slot for the AccountPictures value, with read, write, presence check and clear.
 */
package co.ralbelix.driver.domain.repository.dataCache;

import co.ralbelix.driver.domain.models.Account.AccountPictures;

public interface PicturesDataCache {
    AccountPictures getPictures();

    void setPictures(AccountPictures pictures);

    boolean hasPictures();

    void clear();
}
