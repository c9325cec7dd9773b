package co.ralbelix.common.presentation.components.custom.InApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InAppDialogTest {

    @Test
    public void aDialogWithTwoButtonsShowsThemAndCallsTheTappedOnesListener() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        List<String> clicked = new ArrayList<>();
        TaxibeatDialog.Builder builder = new TaxibeatDialog.Builder(activity).setTitle("Other device logged in");
        builder.addButton().setText("Retry").setOnClickListener(dialog -> clicked.add("retry")).buildButton();
        builder.addButton().setText("Cancel").setOnClickListener(dialog -> clicked.add("cancel")).buildButton();
        Dialog dialog = builder.build();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getWindow().getDecorView();
        assertNotNull(find(root, "Other device logged in"));
        assertNotNull(find(root, "Cancel"));
        assertTrue(find(root, "Retry").performClick());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("retry"), clicked);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
