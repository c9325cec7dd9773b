/*
 * Copies the avatar and car picture values from the response pictures into the domain
 * AccountPictures, and returns null when there is no response.
 */
package co.ralbelix.driver.data.entities.mappers.account;

import co.ralbelix.driver.data.entities.responses.account.Pictures;
import co.ralbelix.driver.domain.models.Account.AccountPictures;

public class AccountPicturesMapper {
    public AccountPictures transform(Pictures response) {
        if(response == null) return null;

        AccountPictures pictures = new AccountPictures();
        pictures.setAvatar(response.getAvatar());
        pictures.setCar(response.getCar());

        return pictures;
    }
}
