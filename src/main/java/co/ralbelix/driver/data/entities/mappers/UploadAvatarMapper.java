/*
 * Wraps the pictures of an upload response in an UploadAvatarResponse, passing the picture data to
 * AccountPicturesMapper for conversion, and maps a null response to null rather than to an empty
 * wrapper.
 */
package co.ralbelix.driver.data.entities.mappers;

import co.ralbelix.driver.data.entities.mappers.account.AccountPicturesMapper;
import co.ralbelix.driver.data.entities.responses.account.UploadPicturesResponse;
import co.ralbelix.driver.domain.models.Account.UploadAvatarResponse;

public class UploadAvatarMapper {

    public UploadAvatarResponse transform(UploadPicturesResponse source)
    {
        if(source == null) return null;

        UploadAvatarResponse uploadAvatarResponse = new UploadAvatarResponse();
        uploadAvatarResponse.setAccountPictures(new AccountPicturesMapper().transform(source.getPictures()));
        return uploadAvatarResponse;
    }
}
