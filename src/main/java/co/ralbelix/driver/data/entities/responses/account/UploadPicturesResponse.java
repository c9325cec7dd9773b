/*
 * Reply to a picture upload, extending DriverResponse with a Pictures object; it defaults to a
 * fresh instance.
 */
package co.ralbelix.driver.data.entities.responses.account;

import co.ralbelix.driver.data.entities.responses.DriverResponse;

public class UploadPicturesResponse extends DriverResponse{

    private Pictures pictures;

    /**
     * The default keeps getPictures non-null when the reply has no pictures key.
     */
    public UploadPicturesResponse() {
        this.pictures = new Pictures();
    }

    public void setPictures(Pictures pictures) {
        this.pictures = pictures;
    }

    public Pictures getPictures() {
        return pictures;
    }


}
