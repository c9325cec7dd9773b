/*
 * Fare entry display that keeps the typed digits in a list and redraws them into six fixed text
 * slots after each change. Key events arrive either through dispatchKeyEvent or through
 * customDispatch from the on-screen keypad. Both paths feed addToStack and removeFromStack, which
 * change the list, call rearrange to repaint and notify the optional OnCustomViewReadyListener.
 * initializeDecimal reads the decimal count and the separator from preferences and formatting
 * helpers and paints the gray placeholder, so it has to run again whenever the slots are cleared.
 */
package co.ralbelix.driver.presentation.components.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.ralbelix.common.domain.interactors.SharedPrefsUseCase;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.ColorUtil;
import co.ralbelix.common.presentation.utils.FormatUtils;
import co.ralbelix.common.presentation.utils.HelperData;
import co.ralbelix.common.presentation.utils.SoundUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the typed fare in up to six digit views, newest digit rightmost, with a separator after
 * tariffDecimals digits. Holds at most maxDigitsSize digits.
 */
public class CustomPriceView extends LinearLayout implements CustomKeyDispatcher{

    /**
     * Count of digits after the separator, taken from the tariffDecimal preference; 0 means no
     * separator slot is used.
     */
    int tariffDecimals = 0;
    String seperatorSign = "";
    /**
     * Cap on stored digits; with a separator taking one slot, five digits fill all six slots.
     */
    int maxDigitsSize = 5;

    public CustomPriceView(Context context, AttributeSet attrs) {
        super(context,attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.price_view, this);
        textviews = new HashMap<>();
        textviews.put(0, (TaxibeatTextView) this.findViewById(R.id.digit_one));
        textviews.put(1, (TaxibeatTextView) this.findViewById(R.id.digit_two));
        textviews.put(2, (TaxibeatTextView) this.findViewById(R.id.digit_three));
        textviews.put(3, (TaxibeatTextView) this.findViewById(R.id.digit_four));
        textviews.put(4, (TaxibeatTextView) this.findViewById(R.id.digit_five));
        textviews.put(5, (TaxibeatTextView) this.findViewById(R.id.digit_six));

        digits = new ArrayList<>();
        // The slot map is filled first because initializeDecimal writes placeholders into it.
        initializeDecimal();
    }

    /**
     * Delegates to the two-argument constructor with no attributes.
     */
    public CustomPriceView(Context context) {
        this(context, null);
    }

    OnCustomViewReadyListener mListener;
    /**
     * Maps slot index to view; slot 0 always shows the newest digit and higher slots hold older
     * ones.
     */
    HashMap<Integer, TextView> textviews;

    /**
     * Typed digits, oldest first, one character each.
     */
    private ArrayList<String> digits;

    /**
     * Joins the digits oldest first with no padding or separator, e.g. typed 1, 2, 5 gives 125;
     * the result is empty when nothing is typed.
     */
    public String getTariff() {
        String tariff = "";
        for(String dig : this.digits) {
            tariff+= dig;
        }
        return tariff;
    }

    public String getTariffWithDelimeter() {
        String tariff = "";
        String tariffComposed = "";

        // Appends the held digits, then prepends a zero for each unused position, left-padding to
        // maxDigitsSize. Example with 1, 2, 5 typed: 1, 12, 125, 0125, 00125.
        for(int i=0; i< maxDigitsSize; i++)
        {
            if(digits.size()>i)
                tariff+=digits.get(i);
            else
                tariff="0" + tariff;
        }

        // Splits tariffDecimals digits off the right: with 2 decimals 00125 becomes 001, the
        // separator, 25. The substrings need tariffDecimals between 0 and maxDigitsSize.
        tariffComposed= tariff.substring(0, maxDigitsSize -tariffDecimals)+(tariffDecimals >0?seperatorSign:"") + tariff.substring(maxDigitsSize -tariffDecimals);

        return tariffComposed;
    }

    public void initializeDecimal() {


        // The preference is read again on each call, so clearTextViews picks up a changed decimal
        // count.
        SharedPrefsUseCase preferences = new SharedPrefsUseCase(SharedPrefsRepository.getInstance());
        tariffDecimals = preferences.getIntPref("tariffDecimal");
        seperatorSign = FormatUtils.getPriceDelimiter();


                // Paints the gray placeholder: with 2 decimals slots 0 to 3 become 0, 0,
                // separator, 0; with none only slot 0 becomes 0.
                for(int i = 0; i<(tariffDecimals ==0?1: tariffDecimals +2); i++)
                {

                    if(tariffDecimals == i && tariffDecimals!= 0)
                        textviews.get(i).setText(seperatorSign);
                    else
                        textviews.get(i).setText("0");
                    textviews.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.navy25));
                }

    }


    public void setCustomEventListener(OnCustomViewReadyListener listener) {
        this.mListener = listener;
    }

    public void tollsSelected() {
        if (mListener != null)
            mListener.onTollsSelected();
    }


    /**
     * Accepts a digit only while fewer than maxDigitsSize are held; a sixth is dropped with no
     * repaint and no listener call.
     */
    public void addToStack(String digit) {
        /*
        adds a digit to the stack
         */
        if(digits.size()<=maxDigitsSize -1) {
            digits.add(digit);
            rearrange();
            if (mListener != null )
                mListener.onTariffChange();
        }
    }

    /**
     * Notifies the listener without changing anything; used when zero is typed on an empty list.
     */
    public void refreshAfterZero() 

    {
        if (mListener != null)
            mListener.onTariffChange();
    }

    /**
     * Empties the list only: the slots keep their text, no listener is notified, and rearrange
     * paints nothing for an empty list, so clearTextViews is what resets the display.
     */
    public void clearDigits()
    {
        this.digits.clear();
    }


    /**
     * Does nothing when the list is empty. Otherwise it first resets the slot that the shift will
     * vacate, then drops the newest digit and repaints the rest one slot lower.
     */
    public void removeFromStack() {
        /*
        removes a digit from the stack
         */

        if(digits.size()>0) {
            // This is the size before removal; with decimals and more digits than decimals, slot
            // actualSize holds the oldest digit, which moves down once the newest is removed.
            int actualSize = digits.size();
            // When that slot is the separator, all digits sit below it, so the separator and the
            // slot under it go back to the gray placeholder. Example with 2 decimals and 2 digits:
            // slot 2 is the separator and slot 1 becomes a gray 0.
            if( textviews.get(actualSize).getText().toString().equals(seperatorSign)){
                textviews.get(actualSize).setTextColor(ContextCompat.getColor(getContext(), R.color.navy25));
                textviews.get(actualSize-1).setTextColor(ContextCompat.getColor(getContext(), R.color.navy25));
                textviews.get(actualSize-1).setText("0");
            }
            else{
                textviews.get(actualSize).setTextColor(ContextCompat.getColor(getContext(), R.color.navy25));


                    // Slots inside the placeholder go back to a gray 0 and slots past it go blank.
                    // With 2 decimals the placeholder ends at slot 3, so deleting from 4 digits
                    // blanks slot 4 and deleting from 3 digits resets slot 3 to 0.
                    if (actualSize >
                                        (tariffDecimals ==0?0: (tariffDecimals +1)))

                    {

                        textviews.get(actualSize).setText("");
                    } else {
                        textviews.get(actualSize).setText("0");
                    }
            }


            digits.remove(digits.size() - 1);
            rearrange();
            // rearrange paints nothing for an empty list, so slot 0 is reset to the gray 0 here.
            if(digits.isEmpty()) {
                textviews.get(0).setText("0");
                textviews.get(0).setTextColor(ContextCompat.getColor(getContext(), R.color.navy25));
            }

            if (mListener != null)
                mListener.onTariffChange();
        }
    }



    public void rearrange() {

        /*
        this is the heart of this little method. what it does is it finds the digits already on the stack
        and fills up view up view.
         */

        int offset =0;

        // Example with 2 decimals and 1, 2, 5 typed: slot 0 gets 5 and slot 1 gets 2; at i = 2,
        // slot 2 gets the separator and slot 3 gets 1.
        for(int i =0; i<digits.size(); i++)
        {
            if(tariffDecimals >0)
            {
                // From the separator on, offset moves every older digit one slot up; the digit for
                // index i goes to slot i + 1 in the same pass.
                if ( i == tariffDecimals )
                {
                    textviews.get(i).setText(seperatorSign);
                    textviews.get(i).setTextColor( ColorUtil.getStyleAttributeColorValue(getContext(),R.attr.primaryTextColor, R.color.navy100));

                    textviews.get(i+1).setText(digits.get(digits.size()-1-i));
                    textviews.get(i+1).setTextColor(ColorUtil.getStyleAttributeColorValue(getContext(),R.attr.primaryTextColor, R.color.navy100));
                    offset=1;
                }
                else
                {
                    textviews.get(i+offset).setText(digits.get(digits.size()-1-i));
                    textviews.get(i+offset).setTextColor(ColorUtil.getStyleAttributeColorValue(getContext(),R.attr.primaryTextColor, R.color.navy100));
                }

            }
            else
            {
                // Without decimals the slot after each digit is blanked; later passes overwrite
                // it, so only the slot past the oldest digit stays blank.
                textviews.get(i+1).setText("");
                textviews.get(i+1).setTextColor(ContextCompat.getColor(getContext(), R.color.navy25));

                textviews.get(i).setText(digits.get(digits.size()-1-i));
                textviews.get(i).setTextColor(ColorUtil.getStyleAttributeColorValue(getContext(),R.attr.primaryTextColor, R.color.navy100));

            }
        }
    }



    /**
     * Blanks every slot and repaints the placeholder but keeps the digit list, which clearDigits
     * empties.
     */
    public void clearTextViews() {
        for (TextView textView : textviews.values())
            textView.setText("");
        initializeDecimal();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Feedback fires for every key-up, including keys that fall through to super below.
        if( event.getAction() == KeyEvent.ACTION_UP)
            SoundUtils.startVibratorOne(getContext(), new long[]{0L, 70L});



        if( event.getAction() == KeyEvent.ACTION_UP)
            switch(event.getKeyCode()) {
                case KeyEvent.KEYCODE_1:
                    this.addToStack("1");
                    return true;
                case KeyEvent.KEYCODE_2:
                    this.addToStack("2");
                    return true;
                case KeyEvent.KEYCODE_3:
                    this.addToStack("3");
                    return true;
                case KeyEvent.KEYCODE_4:
                    this.addToStack("4");
                    return true;
                case KeyEvent.KEYCODE_5:
                    this.addToStack("5");
                    return true;
                case KeyEvent.KEYCODE_6:
                    this.addToStack("6");
                    return true;
                case KeyEvent.KEYCODE_7:
                    this.addToStack("7");
                    return true;
                case KeyEvent.KEYCODE_8:
                    this.addToStack("8");
                    return true;
                case KeyEvent.KEYCODE_9:
                    this.addToStack("9");
                    return true;

                case KeyEvent.KEYCODE_0:
                    // Zero on an empty list is not stored, so no leading zero is kept, but the
                    // listener is still notified.
                    if(digits.size()>0)
                        this.addToStack("0");
                    else
                        refreshAfterZero();
                    return true;

                // Hardware delete arrives as KEYCODE_DEL, while the on-screen keypad sends
                // KEYCODE_D to customDispatch.
                case KeyEvent.KEYCODE_DEL:
                    removeFromStack();
                    return true;
                    // Enter computes the tariff and discards it, so the event is only consumed.
                    case KeyEvent.KEYCODE_ENTER:
                    this.getTariff();
                    return true;
                default:
                    return super.dispatchKeyEvent(event);

            }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void customDispatch(KeyEvent event) {

        // Key-ups get the same digit, zero and delete handling as in dispatchKeyEvent, plus
        // KEYCODE_T for tolls; nothing is returned, so unmatched keys are simply ignored.
        if( event.getAction() == KeyEvent.ACTION_UP)
        SoundUtils.startVibratorOne(getContext(), new long[]{0L, 70L});



        if( event.getAction() == KeyEvent.ACTION_UP)
            switch(event.getKeyCode()) {
                case KeyEvent.KEYCODE_1:
                    this.addToStack("1");
                   break;
                case KeyEvent.KEYCODE_2:
                    this.addToStack("2");
                   break;
                case KeyEvent.KEYCODE_3:
                    this.addToStack("3");
                   break;
                case KeyEvent.KEYCODE_4:
                    this.addToStack("4");
                   break;
                case KeyEvent.KEYCODE_5:
                    this.addToStack("5");
                   break;
                case KeyEvent.KEYCODE_6:
                    this.addToStack("6");
                   break;
                case KeyEvent.KEYCODE_7:
                    this.addToStack("7");
                   break;
                case KeyEvent.KEYCODE_8:
                    this.addToStack("8");
                   break;
                case KeyEvent.KEYCODE_9:
                    this.addToStack("9");
                   break;

                case KeyEvent.KEYCODE_T:
                    this.tollsSelected();
                  break;

                case KeyEvent.KEYCODE_0:
                    if(digits.size()>0)
                        this.addToStack("0");
                    else
                        refreshAfterZero();
                  break;

                // the keypad sends its delete key as KEYCODE_D
                case KeyEvent.KEYCODE_D:
                    removeFromStack();
                   break;
                case KeyEvent.KEYCODE_ENTER:
                    this.getTariff();
                  break;
            }


        // Every key-down also triggers feedback; KEYCODE_D is the only key-down acted on, and it
        // is how the keypad's delete key arrives.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            SoundUtils.startVibratorOne(getContext(), new long[]{0, 70});

            int keyCode = event.getKeyCode();

            switch (keyCode) {
                case KeyEvent.KEYCODE_D:
                    removeFromStack();
                    break;
            }
        }
    }

    /**
     * Scales the fare by 10^tariffDecimals and rounds it. With 2 decimals, 12.5 becomes 1250
     * and is typed in one digit at a time, so digits over five are dropped.
     */
    public void setFare(float fareF) {
        // Digits are appended to whatever is already held; nothing here clears them first.
        double actual_fare = fareF * Math.pow(10,tariffDecimals);
        String fare = HelperData.getStringValue((int)Math.round(actual_fare));

        for(int i =0;  i < fare.length(); i++) {
            addToStack(fare.substring(i,i+1));
        }
    }

}
