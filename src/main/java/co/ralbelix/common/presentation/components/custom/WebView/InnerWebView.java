/*
 * Subclasses WebView only to change the editor attributes sent to the soft keyboard, so text
 * fields in loaded pages ask for a Next action key and a web-password input variation.
 */
package co.ralbelix.common.presentation.components.custom.WebView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

public class InnerWebView extends WebView {
    public InnerWebView(Context context) {
        super(context);
    }

    public InnerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The superclass call fills outAttrs, so these edits run after it; edits made before the call
     * could be overwritten. Only the variation bits are replaced, and the input class set by the
     * WebView stays as it was.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        if (outAttrs != null) {
            outAttrs.imeOptions &= ~EditorInfo.IME_ACTION_SEARCH;
            outAttrs.imeOptions &= ~EditorInfo.IME_ACTION_GO;
            outAttrs.imeOptions &= ~EditorInfo.IME_ACTION_SEND;
            outAttrs.imeOptions &= ~EditorInfo.IME_ACTION_DONE;
            outAttrs.imeOptions &= ~EditorInfo.IME_ACTION_NONE;
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_NEXT;
            outAttrs.inputType &= ~EditorInfo.TYPE_MASK_VARIATION;
            outAttrs.inputType |= EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD;
        }
        return inputConnection;
    }
}
