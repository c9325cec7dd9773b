/*
 * An editable field built on the custom text view. It reports itself editable, uses arrow-key
 * cursor movement and always stores an Editable buffer, which its selection helpers operate on. On
 * top of that it adds keyboard helpers: a delayed open, an immediate close, and a back-key hook
 * that clears focus and notifies a listener before the input method acts.
 */
package co.ralbelix.common.presentation.components.custom;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;

public class TaxibeatEditText extends TaxibeatTextView {
    public TaxibeatEditText(Context context) {
        this(context, null);
    }

    public TaxibeatEditText(Context context, AttributeSet attributeSet) {
        // Uses the platform editTextStyle attribute by default, so the field is styled like a
        // standard edit field.
        this(context, attributeSet, android.R.attr.editTextStyle);
    }

    public TaxibeatEditText(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    protected boolean getDefaultEditable() {
        return true;
    }

    protected MovementMethod getDefaultMovementMethod() {
        return ArrowKeyMovementMethod.getInstance();
    }

    /**
     * The cast holds because setText always stores the text as an editable buffer.
     */
    public Editable getText() {
        return (Editable) super.getText();
    }

    /**
     * Ignores the requested buffer type and always forces EDITABLE.
     */
    public void setText(CharSequence charSequence, BufferType bufferType) {
        super.setText(charSequence, BufferType.EDITABLE);
    }

    public void setSelection(int start, int stop) {
        Selection.setSelection(getText(), start, stop);
    }

    public void setSelection(int index) {
        Selection.setSelection(getText(), index);
    }

    public void selectAll() {
        Selection.selectAll(getText());
    }

    public void extendSelection(int index) {
        Selection.extendSelection(getText(), index);
    }

    /**
     * MARQUEE throws an exception; every other mode is passed on unchanged.
     */
    public void setEllipsize(TextUtils.TruncateAt TruncateAt) {
        if (TruncateAt == TextUtils.TruncateAt.MARQUEE) {
            throw new IllegalArgumentException("EditText cannot use the ellipsize mode " +
                    "TextUtils.TruncateAt.MARQUEE");
        }
        super.setEllipsize(TruncateAt);
    }

    public CharSequence getAccessibilityClassName() {
        return EditText.class.getName();
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle bundle) {
        if (action != AccessibilityNodeInfo.ACTION_SET_TEXT)
            return super.performAccessibilityAction(action, bundle);

        CharSequence text;
        if (bundle != null) {
            text = bundle.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE);
        } else {
            text = null;
        }
        setText(text);

        if (text != null && text.length() > 0) {
            setSelection(text.length());
        }
        return true;
    }

    private OnKeyboardClosedListener onKeyboardClosedListener;

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (onKeyboardClosedListener != null) {
                clearFocus();
                onKeyboardClosedListener.onKeyboardClosed();
            }
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    public void openKeyboard() {
        openKeyboardAfter(300);
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must be called on a thread that
     * has one. After the delay it requests focus and asks to show the soft keyboard twice, first
     * forced and then implicit.
     */
    public void openKeyboardAfter(long millisAfter) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(TaxibeatEditText.this, InputMethodManager.SHOW_FORCED);
                imm.showSoftInput(TaxibeatEditText.this, InputMethodManager.SHOW_IMPLICIT);
            }
        }, millisAfter);
    }

    /**
     * Hides the keyboard for this view's window, then clears focus; the keyboard-closed listener
     * is not notified.
     */
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        clearFocus();
    }

    public void setOnKeyboardClosedListener(OnKeyboardClosedListener onKeyboardClosedListener) {
        this.onKeyboardClosedListener = onKeyboardClosedListener;
    }

    public interface OnKeyboardClosedListener {
        void onKeyboardClosed();
    }
}
