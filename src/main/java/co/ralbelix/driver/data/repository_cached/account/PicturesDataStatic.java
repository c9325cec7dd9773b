/*
 * Keeps the account pictures in memory behind a single lazily created instance that every caller
 * of getInstance shares, until clear or a new setPictures replaces them.
 */
package co.ralbelix.driver.data.repository_cached.account;

import co.ralbelix.driver.domain.models.Account.AccountPictures;
import co.ralbelix.driver.domain.repository.dataCache.PicturesDataCache;

public class PicturesDataStatic implements PicturesDataCache {

    private static PicturesDataStatic INSTANCE = null;

    private AccountPictures pictures;

    public static PicturesDataStatic getInstance() {
        if (INSTANCE == null)
            INSTANCE = new PicturesDataStatic();

        return INSTANCE;
    }

    @Override
    public void setPictures(AccountPictures pictures) {
        this.pictures = pictures;
    }

    @Override
    public AccountPictures getPictures() {
        return pictures;
    }

    @Override
    public boolean hasPictures() {
        // setPictures(null) leaves this false, exactly like clear.
        return pictures != null;
    }

    @Override
    public void clear() {
        pictures = null;
    }
}
