/*
 * Drives a PinModule through its hidden text field. Typing digits fills the visible boxes, the
 * fourth digit reports the full code, extra digits are dropped, and after showErrorState an edit
 * reports that the user typed again. The callback appends every report to one list, so each
 * assertion checks both what was reported and how often.
 */
package co.ralbelix.common.presentation.components.custom;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import co.ralbelix.common.R;

@RunWith(RobolectricTestRunner.class)
public class PinModuleTest {

    @Test
    public void fourDigitsFillTheBoxesAndReportTheCodeOnceAndTypingAfterAnErrorIsReported() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        PinModule pin = new PinModule(activity, null);
        List<String> reported = new ArrayList<>();
        pin.callback = new PinModule.CodeEnteredCallback() {
            @Override
            public void callCodeFullyEnteredCallback(String code) {
                reported.add(code);
            }

            @Override
            public void userTypedAfterError() {
                reported.add("typed after error");
            }
        };
        // Digits go into the hidden edit text; the digit boxes are only checked as its display.
        TaxibeatEditText input = pin.findViewById(R.id.invisible_pin_tet);

        for (String digit : new String[]{"4", "3", "2"}) {
            input.append(digit);
        }
        // Three digits report nothing yet.
        assertEquals(List.of(), reported);
        assertEquals("3", ((TextView) pin.findViewById(R.id.second_digit_ttv)).getText().toString());
        input.append("1");
        // A fifth digit neither changes the text nor reports the code a second time.
        input.append("9");
        assertEquals(List.of("4321"), reported);
        assertEquals("4321", input.getText().toString());
        assertEquals("1", ((TextView) pin.findViewById(R.id.fourth_digit_ttv)).getText().toString());

        pin.showErrorState();
        // Deletes from the end, 4321 to 432 to 43. Two edits follow the error, but the
        // typed-after-error report appears only once.
        input.getText().delete(3, 4);
        input.getText().delete(2, 3);
        assertEquals(List.of("4321", "typed after error"), reported);
        assertEquals("", ((TextView) pin.findViewById(R.id.third_digit_ttv)).getText().toString());
        // The length follows the text after deletions, not the four digits entered before.
        assertEquals(2, pin.getPinLength());
    }
}
