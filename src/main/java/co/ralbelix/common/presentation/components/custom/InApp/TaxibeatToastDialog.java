/*
 * A dialog that cannot be cancelled, showing a RotateLoading spinner that starts at construction
 * next to a text label. Callers change the label's text through setMessage.
 */
package co.ralbelix.common.presentation.components.custom.InApp;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import co.ralbelix.common.R;
import co.ralbelix.common.presentation.components.custom.RotateLoading;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;

public class TaxibeatToastDialog extends Dialog {

    private TaxibeatTextView messageLabel;

    public TaxibeatToastDialog(@NonNull Context context) {
        super(context, R.style.TBLabsTheme_TbDialog);

        setContentView(R.layout.tb_waiting_toast);
        // Back press and outside touches are ignored, so only code can close this dialog.
        setCancelable(false);

        RotateLoading loading = findViewById(R.id.rotateloading);
        loading.start();

        // Looked up once after setContentView; setMessage depends on the layout containing
        // R.id.message.
        messageLabel = findViewById(R.id.message);
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }
}
