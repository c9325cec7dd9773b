/*
 * Static helpers that build non-cancelable TaxibeatDialog alerts with a single button, plus two
 * progress dialogs (a loading spinner and a toast with a message) kept in static fields so a later
 * close call can reach them from anywhere. Each show call for a progress dialog first dismisses a
 * visible previous one, constructs the new dialog on the calling thread and posts the actual show
 * to the UI thread, while the matching close dismisses it directly and nulls the field. Eight of
 * the eleven helpers catch any exception and only print its stack trace; emptyMessage,
 * contactMessageSent and showMockLocationDialog let exceptions reach the caller.
 */
package co.ralbelix.driver.presentation.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog;
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialogButton;
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatLoadingDialog;
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatToastDialog;
import co.ralbelix.driver.R;

public class Dialogs {

    /**
     * Volatile so the runnable posted to the UI thread reads the latest reference written by
     * whichever thread called show or close.
     */
    private static volatile TaxibeatLoadingDialog loadingDialog;
    private static volatile TaxibeatToastDialog toastDialog;

    public static void showErrorDialog(Activity activity, String description) {
        try {
            // Only a title is set here; with setCanCancel(false) the button is the only way to
            // dismiss the alert.
            new TaxibeatDialog.Builder(activity).setTitle(description).setCanCancel(false).addButton().setText(activity.getString(R.string.OK)).setStyle(1).buildButton().build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showErrorDialog(Activity activity, String title, String description) {
        try {
            new TaxibeatDialog.Builder(activity).setContentDescription(description).setTitle(title).setCanCancel(false).addButton().setText(activity.getString(R.string.OK)).setStyle(1).buildButton().build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void emptyMessage(Activity act) {
        new TaxibeatDialog.Builder(act).setTitle(act.getString(R.string.emptyAlertMessageViewKey)).setCanCancel(false).addButton().setText(act.getString(R.string.OK)).setStyle(1).buildButton().build().show();
    }

    public static void simpleNoInternet(Activity act) {
        // A null activity is skipped silently, since every step needs it for strings and the
        // dialog context.
        if (act != null) {
            try {
                new TaxibeatDialog.Builder(act).setTitle(act.getString(R.string.nointernet_label)).setCanCancel(false).addButton().setText(act.getString(R.string.OK)).setStyle(1).buildButton().build().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void simpleNoInternetAndExit(final Activity act) {
        if (act != null) {
            try {
                new TaxibeatDialog.Builder(act).setTitle(act.getString(R.string.nointernet_label)).setCanCancel(false).addButton().setText(act.getString(R.string.OK)).setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // Acknowledging the alert also finishes the activity that showed it.
                        act.finish();
                    }
                }).setStyle(1).buildButton().build().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void contactMessageSent(final Activity act) {
        new TaxibeatDialog.Builder(act).setTitle(act.getString(R.string.actcontact_confirm_sent)).setCanCancel(false).addButton().setText(act.getString(R.string.OK)).setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                act.finish();
            }
        }).setStyle(1).buildButton().build().show();
    }

    public static void showWaitingDialog(final Activity activity) {
        try {
            // Only a dialog that is currently showing is dismissed; one that is not is simply
            // overwritten by the new instance.
            if (loadingDialog != null && loadingDialog.isShowing())
                closeWaitingDialog();

            // Created on the calling thread, but shown only once the UI thread runs the posted
            // runnable.
            loadingDialog = new TaxibeatLoadingDialog(activity);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The field is re-read into a local on the UI thread: if closeWaitingDialog
                    // ran in between, it is null and nothing appears, and the local keeps a
                    // concurrent close from nulling it between check and show.
                    TaxibeatLoadingDialog dialog = loadingDialog;
                    if (dialog != null)
                        dialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeWaitingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            // Nulling the field is what cancels a show still pending on the UI thread, because
            // that runnable checks for null.
            loadingDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showWaitingToastDialog(final Activity activity, final String message) {
        try {
            if (toastDialog != null && toastDialog.isShowing())
                closeWaitingToastDialog();

            toastDialog = new TaxibeatToastDialog(activity);
            toastDialog.setMessage(message);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TaxibeatToastDialog dialog = toastDialog;
                    if (dialog != null)
                        dialog.show();
                }
            });
            // Stops back presses and outside taps from closing the toast dialog, so only
            // closeWaitingToastDialog removes it.
            toastDialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeWaitingToastDialog() {
        try {
            if (toastDialog != null && toastDialog.isShowing())
                toastDialog.dismiss();
            toastDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showMockLocationDialog(final Activity activity) {
        new TaxibeatDialog.Builder(activity).setTitle(activity.getString(R.string.disableMockLocationMessageKey)).setCanCancel(false).addButton().setText(activity.getString(R.string.go)).setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                // Opens the system developer options screen; the dialog itself stays up because
                // the button does not close it.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                activity.startActivity(intent);
            }
        }).setStyle(1).buildButton().build().show();
    }
}
