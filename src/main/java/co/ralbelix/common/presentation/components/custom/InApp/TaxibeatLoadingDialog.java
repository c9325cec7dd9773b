/*
 * A dialog with a transparent window background and no cancel, showing a layout whose
 * RotateLoading spinner starts as soon as the dialog is constructed.
 */
package co.ralbelix.common.presentation.components.custom.InApp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.NonNull;

import co.ralbelix.common.R;
import co.ralbelix.common.presentation.components.custom.RotateLoading;

public class TaxibeatLoadingDialog extends Dialog {

    public TaxibeatLoadingDialog(@NonNull Context context) {
        super(context, R.style.Beat);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.tb_waiting_white);
        // Back press and outside touches no longer close it, so the caller must dismiss it.
        setCancelable(false);

        RotateLoading loading = findViewById(R.id.rotateloading);
        loading.start();
    }
}
