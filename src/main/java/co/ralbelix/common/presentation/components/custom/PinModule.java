/*
 * Shows a four-digit PIN entry as four text boxes with cursor views, backed by one hidden edit
 * text that receives the real keyboard input. A TextWatcher on that edit text decides from each
 * change whether a character was added or removed, copies or clears the matching box, then moves
 * the highlighted background and cursor to the next free box. When the trimmed input is exactly
 * four characters the public callback receives it. showErrorState paints every box with the error
 * background, and the next edit or tap reports userTypedAfterError once; callback must be assigned
 * before then, as it is used without a null check.
 */
package co.ralbelix.common.presentation.components.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import co.ralbelix.common.R;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;

public class PinModule extends ConstraintLayout implements
        View.OnFocusChangeListener,
        View.OnClickListener,
        TextView.OnEditorActionListener {

    private FakeCursorForPin firstCursor, secondCursor, thirdCursor, fourthCursor;
    private TaxibeatTextView firstDigit, secondDigit, thirdDigit, fourthDigit;
    private TaxibeatEditText invisibleEditText;
    public CodeEnteredCallback callback;

    /**
     * isGoingBack is written by each onTextChanged and read in afterTextChanged and the goTo
     * methods; errorState is true from showErrorState until the next userTypedAfterErrorCall.
     */
    private boolean isGoingBack;
    private boolean errorState;
    private TextWatcher textWatcher;

    public PinModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    /**
     * Views are looked up before the watcher and listeners use them, and goToFirstDigit runs last
     * to highlight the first box of the empty PIN.
     */
    private void init() {
        inflate(getContext(), R.layout.pin_module, this);

        firstDigit = findViewById(R.id.first_digit_ttv);
        secondDigit = findViewById(R.id.second_digit_ttv);
        thirdDigit = findViewById(R.id.third_digit_ttv);
        fourthDigit = findViewById(R.id.fourth_digit_ttv);

        invisibleEditText = findViewById(R.id.invisible_pin_tet);

        firstCursor = findViewById(R.id.first_fake_cursor);
        secondCursor = findViewById(R.id.second_fake_cursor);
        thirdCursor = findViewById(R.id.third_fake_cursor);
        fourthCursor = findViewById(R.id.fourth_fake_cursor);

        initTextWatcher();
        initWatchersAndListeners();
        goToFirstDigit();
    }

    private void initTextWatcher() {
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int startPosition, int countOfReplacedCharacters, int countOfNewCharacters) {
                // A change that inserts nothing is a deletion; backspace on "12" reports
                // countOfNewCharacters 0.
                if (countOfNewCharacters == 0) {
                    isGoingBack = true;
                } else {
                    isGoingBack = false;
                }

                // Wiping two or more characters to empty in one change resets every box, then
                // forces errorState true so the following call reports userTypedAfterError and
                // clears it again.
                if (charSequence.toString().equals("") && countOfReplacedCharacters > 1) {
                    initialState();
                    errorState = true;
                    userTypedAfterErrorCall();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // resetState consumes a pending error, so the first change after showErrorState
                // notifies the callback and restores plain backgrounds before the boxes are
                // updated.
                resetState();

                if (isGoingBack)
                    updatePinTextViewsGoingBack();
                else
                    updatePinTextViewsGoingForth(editable.toString());

                goToTheCorrectDigit();

                // The code is re-read from the edit text and trimmed; only a length of exactly 4
                // fires the callback.
                onCodeEntered(invisibleEditText.getText().toString().trim());
            }
        };
    }

    private void initWatchersAndListeners() {
        invisibleEditText.addTextChangedListener(textWatcher);

        invisibleEditText.setOnFocusChangeListener(this);
        firstDigit.setOnClickListener(this);
        secondDigit.setOnClickListener(this);
        thirdDigit.setOnClickListener(this);
        fourthDigit.setOnClickListener(this);

        invisibleEditText.openKeyboard();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Reacts only to focus changes of the hidden edit text, re-highlighting the box that
        // matches the current length.
        if (view.getId() == invisibleEditText.getId()) {
            goToTheCorrectDigit();
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId != EditorInfo.IME_ACTION_DONE && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            keyEvent.getKeyCode();
        }
        // Returning false leaves the action to the default editor handling.
        return false;
    }

    @Override
    public void onClick(View view) {
        resetState();
        goToTheCorrectDigit();
        invisibleEditText.openKeyboard();
    }

    /**
     * Lengths 3 and 4 both highlight the fourth box; any length above 4 leaves the highlight
     * unchanged.
     */
    private void goToTheCorrectDigit() {
        if (getPinLength() == 0) {
            goToFirstDigit();
        } else if (getPinLength() == 1) {
            goToSecondDigit();
        } else if (getPinLength() == 2) {
            goToThirdDigit();
        } else if (getPinLength() == 3) {
            goToFourthDigit();
        } else if (getPinLength() == 4) {
            goToFourthDigit();
        }
    }

    private void setSelectedPinPositionLayout(View currentDigit, View cursor) {
        currentDigit.setBackgroundResource(R.drawable.pin_focused_bg);
        // goToFourthDigit passes a null cursor, which is skipped.
        if (cursor != null)
            cursor.setVisibility(VISIBLE);
    }

    private void resetPinPositionLayout(View currentDigit, View cursor) {
        currentDigit.setBackgroundResource(R.drawable.pin_simple_bg);
        cursor.setVisibility(GONE);
    }

    private void resetState() {
        userTypedAfterErrorCall();
        firstDigit.setBackgroundResource(R.drawable.pin_simple_bg);
        secondDigit.setBackgroundResource(R.drawable.pin_simple_bg);
        thirdDigit.setBackgroundResource(R.drawable.pin_simple_bg);
        fourthDigit.setBackgroundResource(R.drawable.pin_simple_bg);
    }

    public void showErrorState() {
        errorState = true;
        firstDigit.setBackgroundResource(R.drawable.pin_error_bg);
        secondDigit.setBackgroundResource(R.drawable.pin_error_bg);
        thirdDigit.setBackgroundResource(R.drawable.pin_error_bg);
        fourthDigit.setBackgroundResource(R.drawable.pin_error_bg);
        firstCursor.setVisibility(GONE);
        secondCursor.setVisibility(GONE);
        thirdCursor.setVisibility(GONE);
        fourthCursor.setVisibility(GONE);
    }

    /**
     * Each goTo method resets the other boxes to the plain background with hidden cursor and
     * highlights its own box when empty; if its box is filled and the last change was a deletion,
     * it highlights the next box instead.
     */
    public void goToFirstDigit() {
        if (firstDigit.getText().toString().isEmpty()) {
            setSelectedPinPositionLayout(firstDigit, firstCursor);
        } else if (isGoingBack) {
            setSelectedPinPositionLayout(secondDigit, secondCursor);
        }

        resetPinPositionLayout(secondDigit, secondCursor);
        resetPinPositionLayout(thirdDigit, thirdCursor);
        resetPinPositionLayout(fourthDigit, fourthCursor);
    }

    public void goToSecondDigit() {
        resetPinPositionLayout(firstDigit, firstCursor);
        if (secondDigit.getText().toString().isEmpty()) {
            setSelectedPinPositionLayout(secondDigit, secondCursor);
        } else if (isGoingBack) {
            setSelectedPinPositionLayout(thirdDigit, thirdCursor);
        }

        resetPinPositionLayout(thirdDigit, thirdCursor);
        resetPinPositionLayout(fourthDigit, fourthCursor);
    }

    public void goToThirdDigit() {
        resetPinPositionLayout(firstDigit, firstCursor);
        resetPinPositionLayout(secondDigit, secondCursor);
        if (thirdDigit.getText().toString().isEmpty()) {
            setSelectedPinPositionLayout(thirdDigit, thirdCursor);
        } else if (isGoingBack) {
            setSelectedPinPositionLayout(fourthDigit, fourthCursor);
        }

        resetPinPositionLayout(fourthDigit, fourthCursor);
    }

    /**
     * With a fourth digit present the box stays highlighted but no cursor shows, the state after
     * the full code is typed.
     */
    public void goToFourthDigit() {
        resetPinPositionLayout(firstDigit, firstCursor);
        resetPinPositionLayout(secondDigit, secondCursor);
        resetPinPositionLayout(thirdDigit, thirdCursor);
        if (fourthDigit.getText().toString().isEmpty()) {
            setSelectedPinPositionLayout(fourthDigit, fourthCursor);
        } else {
            setSelectedPinPositionLayout(fourthDigit, null);
        }
    }

    /**
     * Trimmed, so leading or trailing spaces don't count: " 12 " gives 2.
     */
    public int getPinLength() {
        return invisibleEditText.getText().toString().trim().length();
    }

    /**
     * Fills only the box at position length−1 from the matching character, so each change is taken
     * as one added character; "12" becoming "127" gives length 3 and thirdDigit shows "7".
     */
    public void updatePinTextViewsGoingForth(String editTexteditable) {
        if (getPinLength() == 1) {
            firstDigit.setText(String.valueOf(editTexteditable.charAt(0)));
        } else if (getPinLength() == 2) {
            secondDigit.setText(String.valueOf(editTexteditable.charAt(1)));
        } else if (getPinLength() == 3) {
            thirdDigit.setText(String.valueOf(editTexteditable.charAt(2)));
        } else if (getPinLength() == 4) {
            fourthDigit.setText(String.valueOf(editTexteditable.charAt(3)));
            fourthCursor.setVisibility(GONE);
        }
    }

    /**
     * Empties the box just past the remaining length and shows its cursor: "123" becoming "12"
     * clears thirdDigit. At length 4 nothing is cleared.
     */
    public void updatePinTextViewsGoingBack() {
        if (getPinLength() == 0) {
            firstDigit.setText(null);
            firstCursor.setVisibility(VISIBLE);
        } else if (getPinLength() == 1) {
            secondDigit.setText(null);
            secondCursor.setVisibility(VISIBLE);
        } else if (getPinLength() == 2) {
            thirdDigit.setText(null);
            thirdCursor.setVisibility(VISIBLE);
        } else if (getPinLength() == 3) {
            fourthDigit.setText(null);
            fourthCursor.setVisibility(VISIBLE);
        }
    }

    public void openKeyboard() {
        goToTheCorrectDigit();
        invisibleEditText.openKeyboard();
    }

    public void closeKeyboard() {
        goToTheCorrectDigit();
        invisibleEditText.closeKeyboard();
    }

    /**
     * Empties the hidden input and all four boxes, restores plain backgrounds, then re-highlights
     * by length, which after clearing is the first box.
     */
    public void clearText() {
        errorState = false;
        firstDigit.setBackgroundResource(R.drawable.pin_simple_bg);
        secondDigit.setBackgroundResource(R.drawable.pin_simple_bg);
        thirdDigit.setBackgroundResource(R.drawable.pin_simple_bg);
        fourthDigit.setBackgroundResource(R.drawable.pin_simple_bg);
        invisibleEditText.setText("");
        firstDigit.setText(null);
        secondDigit.setText(null);
        thirdDigit.setText(null);
        fourthDigit.setText(null);
        goToTheCorrectDigit();
    }

    public void onCodeEntered(String enteredCode) {
        if (enteredCode.length() == 4) {
            callback.callCodeFullyEnteredCallback(enteredCode);
        }
    }

    /**
     * Reports at most once per error, since the flag drops to false right after the callback.
     */
    public void userTypedAfterErrorCall() {
        if (errorState) {
            callback.userTypedAfterError();
            errorState = false;
        }
    }

    /**
     * Unlike goToFirstDigit, shows all four cursors at once while emptying the input and every
     * box.
     */
    private void initialState() {
        errorState = false;
        firstDigit.setBackgroundResource(R.drawable.pin_simple_bg);
        secondDigit.setBackgroundResource(R.drawable.pin_simple_bg);
        thirdDigit.setBackgroundResource(R.drawable.pin_simple_bg);
        fourthDigit.setBackgroundResource(R.drawable.pin_simple_bg);
        invisibleEditText.setText("");
        firstCursor.setVisibility(VISIBLE);
        secondCursor.setVisibility(VISIBLE);
        thirdCursor.setVisibility(VISIBLE);
        fourthCursor.setVisibility(VISIBLE);
        firstDigit.setText(null);
        secondDigit.setText(null);
        thirdDigit.setText(null);
        fourthDigit.setText(null);
    }

    /**
     * callCodeFullyEnteredCallback receives the trimmed four-character code; userTypedAfterError
     * fires on the first edit or tap after an error state.
     */
    public interface CodeEnteredCallback {
        void callCodeFullyEnteredCallback(String pinFromModule);
        void userTypedAfterError();
    }
}
