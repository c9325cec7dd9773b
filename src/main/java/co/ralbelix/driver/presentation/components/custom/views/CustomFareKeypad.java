/*
 * Keypad view that inflates its keys into a ConstraintLayout and gives them one shared touch
 * listener. setOnCustomFarePadActionListener stores the listener and wires the digit and delete
 * keys. setHasTolls rearranges the bottom row with a ConstraintSet and, when it shows tolls, wires
 * that key with whatever listener is stored at that moment. The listener setter must be called
 * before setHasTolls(true), or the tolls key receives null.
 */
package co.ralbelix.driver.presentation.components.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.driver.R;

public class CustomFareKeypad extends ConstraintLayout {

    BasicOnKeyboardTouchListener customFarePadActionListener;
    boolean hasTolls= false;

    public CustomFareKeypad(Context context, AttributeSet attrs) {
        super(context,attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the layout to this view lets findViewById and ConstraintSet.clone(this) reach
        // the key ids.
        inflater.inflate(R.layout.keyboard_view, this, true);
    }


    public void setHasTolls(boolean hasTolls) {
        this.hasTolls = hasTolls;
        int keypadMargin = 0;

        ConstraintSet set = new ConstraintSet();
        // Clones the current constraints so only the links set below change when applied. Applying
        // also gives each key the visibility it had when cloned, so the tolls key's is set on the set.
        set.clone(this);

            // Tolls, zero and delete link to each other in both directions with parent anchors at
            // the ends, forming a horizontal chain across the bottom row, and key one now sits
            // above tolls.
            if (this.hasTolls) {

                initializeTolls();
                set.setVisibility(R.id.tolls, VISIBLE);


                set.connect(R.id.one,ConstraintSet.BOTTOM,R.id.tolls,ConstraintSet.TOP);

                set.connect(R.id.tolls,ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START);
                set.connect(R.id.tolls,ConstraintSet.END,R.id.zero,ConstraintSet.START);
                set.connect(R.id.zero,ConstraintSet.START,R.id.tolls,ConstraintSet.END);
                set.connect(R.id.zero,ConstraintSet.END,R.id.delete,ConstraintSet.START);
                set.connect(R.id.delete,ConstraintSet.START,R.id.zero,ConstraintSet.END);
                set.connect(R.id.delete,ConstraintSet.END,ConstraintSet.PARENT_ID,ConstraintSet.END);



            } else {
                // Without tolls, zero is pinned to the parent's start and bottom, and delete is
                // placed after key two's column.
                set.setVisibility(R.id.tolls, GONE);
                set.connect(R.id.one,ConstraintSet.BOTTOM,R.id.zero,ConstraintSet.TOP);

                set.connect(R.id.zero,ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START);
                set.connect(R.id.zero,ConstraintSet.BOTTOM,ConstraintSet.PARENT_ID,ConstraintSet.BOTTOM);
                set.connect(R.id.zero,ConstraintSet.END,R.id.delete,ConstraintSet.START);
                set.connect(R.id.delete,ConstraintSet.START,R.id.two,ConstraintSet.END);
                set.connect(R.id.delete,ConstraintSet.END,ConstraintSet.PARENT_ID,ConstraintSet.END);

                // Only this branch gives zero a right margin; with tolls it stays 0.
                keypadMargin = (int) getResources().getDimension(R.dimen.keypad_internal_btn_margin);
            }


        set.applyTo(this);

            TaxibeatTextView zero = this.findViewById(R.id.zero);
            LayoutParams zeroLayoutParams = (LayoutParams) zero.getLayoutParams();
            // setMargins overwrites all four margins, so any left, top or bottom margin from the
            // layout is cleared on every call.
            zeroLayoutParams.setMargins(0, 0, keypadMargin, 0);
            zero.setLayoutParams(zeroLayoutParams);
    }

    public boolean getTolls() {
        return this.hasTolls;
    }

    /**
     * Replaces the listener on zero to nine and delete; the tolls key keeps its previous listener
     * until setHasTolls(true) runs again.
     */
    public void setOnCustomFarePadActionListener(BasicOnKeyboardTouchListener customFarePadActionListener) {
        this.customFarePadActionListener = customFarePadActionListener;
        initializeViews();
    }

    public void initializeTolls() {
        findViewById(R.id.tolls).setOnTouchListener(customFarePadActionListener);

    }

    /**
     * The tolls key is left out here and is wired only by initializeTolls.
     */
    public void initializeViews() {
        /*
        finds all views and sets touch listeners
         */
        findViewById(R.id.zero).setOnTouchListener(customFarePadActionListener);
        findViewById(R.id.one).setOnTouchListener(customFarePadActionListener);
        findViewById(R.id.two).setOnTouchListener(customFarePadActionListener);
        findViewById(R.id.three).setOnTouchListener(customFarePadActionListener);
        findViewById(R.id.four).setOnTouchListener(customFarePadActionListener);
        findViewById(R.id.five).setOnTouchListener(customFarePadActionListener);
        findViewById(R.id.six).setOnTouchListener(customFarePadActionListener);
        findViewById(R.id.seven).setOnTouchListener(customFarePadActionListener);
        findViewById(R.id.eight).setOnTouchListener(customFarePadActionListener);
        findViewById(R.id.nine).setOnTouchListener(customFarePadActionListener);
        findViewById(R.id.delete).setOnTouchListener(customFarePadActionListener);
    }
}
