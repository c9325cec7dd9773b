/*
 * View contract for reviewing a captured photo: it shows a Bitmap and a tip label given as an int,
 * sets the image ratio, and continues on success or finishes.
 */
package co.ralbelix.driver.presentation.screens;

import android.graphics.Bitmap;

import co.ralbelix.common.presentation.screens.BaseScreen;

public interface DocumentsUploadReviewScreen extends BaseScreen {

    void setPhotoTipLabel(int title);

    void setImageFromBitmap(Bitmap bitmap);

    void showSuccessAndContinue();

    /**
     * Avatars and documents set the image ratio separately.
     */
    void setRatioImageViewValuesForAvatar(float ratio);

    void setRatioImageViewValuesForDocs(float ratio);

    void finishAct();
}
