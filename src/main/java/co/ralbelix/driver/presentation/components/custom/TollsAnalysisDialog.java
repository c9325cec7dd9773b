/*
 * Shows a receipt's tolls in a full-screen dialog with a transparent background. The constructor
 * does all the work: it sets up the window, fills in the total label and formatted amount, binds a
 * vertical list through TollsAnalysisAdapter over the receipt's tolls item, and wires the close
 * button to dismiss.
 */
package co.ralbelix.driver.presentation.components.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.ralbelix.common.domain.models.State.FareItem;
import co.ralbelix.common.domain.models.State.Receipt;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.adapters.TollsAnalysisAdapter;

public class TollsAnalysisDialog extends Dialog {

    public TollsAnalysisDialog(@NonNull Context context, Receipt r) {
        super(context, R.style.Beat);
        // The window is set to match_parent in both directions with a transparent background and
        // no dimming. The dialog then covers the screen, and only the inflated layout draws
        // anything.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setContentView(R.layout.tolls_analysis_dialog);

        // The receipt and its tolls item must be non-null here, because both the total text and
        // the adapter read from them.
        FareItem tolls = r.getTolls();

        TaxibeatTextView tvTollsTotalLabel = (TaxibeatTextView) findViewById(R.id.dlg_tolls_total_label);
        // The label is the localized resource string with a colon added after it.
        tvTollsTotalLabel.setText(context.getString(R.string.totalTollsKey) + ":");
        TaxibeatTextView tvTollsTotal = (TaxibeatTextView) findViewById(R.id.dlg_tolls_total_amount);
        tvTollsTotal.setText(tolls.getFareReceiptItem().getAmountFormatted());

        RecyclerView tollsList = (RecyclerView) findViewById(R.id.dlg_tolls_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Auto-measure lets the list take its height from its items when the layout wraps its
        // content.
        layoutManager.setAutoMeasureEnabled(true);
        tollsList.setLayoutManager(layoutManager);
        tollsList.setAdapter(new TollsAnalysisAdapter(r.getTolls()));

        TaxibeatTextView closeButton = (TaxibeatTextView) findViewById(R.id.dlg_tolls_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
