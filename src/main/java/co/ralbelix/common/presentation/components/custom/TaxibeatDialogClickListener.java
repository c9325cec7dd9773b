/*
 * Callback interface through which a result is delivered as an Intent.
 */
package co.ralbelix.common.presentation.components.custom;

import android.content.Intent;

public interface TaxibeatDialogClickListener {
    void onReturnValue(Intent returnValue);
}
