/*
 * A full-window dialog on a transparent background that shows three amount strings. The
 * constructor sizes the window, inflates the layout and finds the three text views. Only then does
 * it build RideTollsFareDialogPresenter and initialize it with the receipt, so the amount setters
 * have their views. The close button only reports to the presenter; nothing here dismisses the
 * dialog directly.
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

import co.ralbelix.common.domain.models.State.Receipt;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.presenters.RideTollsFareDialogPresenter;
import co.ralbelix.driver.presentation.screens.RideTollsFareDialogScreen;

/**
 * The fare of the ride in progress split into the base fare and the tolls, with their total.
 */
public class RideTollsFareDialog extends Dialog implements RideTollsFareDialogScreen {

    private final TaxibeatTextView baseFare;
    private final TaxibeatTextView tolls;
    private final TaxibeatTextView totalFare;

    public RideTollsFareDialog(@NonNull Context context, Receipt receipt) {
        super(context, R.style.Beat);
        // The window attributes are changed before setContentView. MATCH_PARENT width and height
        // make the dialog cover the screen, and the transparent drawable replaces the theme's
        // window background.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.ride_tolls_fare_dialog);
        baseFare = findViewById(R.id.rideFareAmount);
        tolls = findViewById(R.id.rideTollsAmount);
        totalFare = findViewById(R.id.rideTotalFareAmount);

        // Kept as a local rather than a field, because only the close listener needs it after the
        // constructor.
        final RideTollsFareDialogPresenter presenter = new RideTollsFareDialogPresenter(this);
        findViewById(R.id.rideTollsFareClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.dismissClicked();
            }
        });
        // Called last, once the views and the close listener exist.
        presenter.initialize(receipt);
    }

    @NonNull
    @Override
    public Context getScreenContext() {
        return getContext();
    }

    @Override
    public void setBaseFare(@NonNull String baseFare) {
        this.baseFare.setText(baseFare);
    }

    @Override
    public void setTolls(@NonNull String tolls) {
        this.tolls.setText(tolls);
    }

    @Override
    public void setTotalFare(@NonNull String totalFare) {
        this.totalFare.setText(totalFare);
    }
}
