/*
 * A click listener that dismisses the dialog it was built with; hand it to that dialog's action
 * setters.
 */
package co.ralbelix.common.presentation.components.custom;

import android.view.View;

public class TaxibeatDialogWhiteClickListener implements View.OnClickListener {

    TaxibeatDialogWhite tb;

    public TaxibeatDialogWhiteClickListener(TaxibeatDialogWhite tb) {
        this.tb = tb;
    }

    @Override
    public void onClick(View v) {
        tb.dismiss();
    }

}
