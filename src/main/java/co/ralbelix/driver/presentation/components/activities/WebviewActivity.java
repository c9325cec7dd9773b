/*
 * Shows a web page in one activity that serves several screen contracts, with a WebviewPresenter
 * deciding what happens and calling back into the view methods here. onCreate sets the layout and
 * builds the presenter from the launch intent or from saved state. If neither gives one, the app
 * goes to its start screen and the activity closes. Toolbar, web view, terms and chat setup
 * methods are contract overrides that are not called inside this class. Web page events and
 * JavaScript callbacks are passed to the presenter on the UI thread.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import co.ralbelix.common.domain.models.Webview.WebviewInterceptor;
import co.ralbelix.common.presentation.components.custom.CenterToast;
import co.ralbelix.common.presentation.components.custom.CustomToolbar;
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog;
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialogButton;
import co.ralbelix.common.presentation.components.custom.RotateLoading;
import co.ralbelix.common.presentation.components.custom.TaxibeatButton;
import co.ralbelix.common.presentation.components.custom.TaxibeatCheckbox;
import co.ralbelix.common.presentation.components.custom.TaxibeatEditText;
import co.ralbelix.common.presentation.components.custom.WebView.TaxibeatWebView;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.navigation.Navigator;
import co.ralbelix.driver.presentation.presenters.webviews.WebviewPresenter;
import co.ralbelix.driver.presentation.screens.BankAccountWebviewScreen;
import co.ralbelix.driver.presentation.screens.ChangeAvatarWebviewScreen;
import co.ralbelix.driver.presentation.screens.ChangeSoatWebviewScreen;
import co.ralbelix.driver.presentation.screens.DriversChatScreen;
import co.ralbelix.driver.presentation.screens.PasswordTermsScreen;
import co.ralbelix.driver.presentation.screens.UploadCriminalRecordsWebviewScreen;
import co.ralbelix.driver.presentation.screens.UploadTagScreen;

import java.util.HashMap;

public class WebviewActivity extends TBActivity implements
        ChangeSoatWebviewScreen,
        BankAccountWebviewScreen,
        PasswordTermsScreen,
        DriversChatScreen,
        ChangeAvatarWebviewScreen,
        UploadCriminalRecordsWebviewScreen,
        UploadTagScreen,
        View.OnClickListener {

    /**
     * Intent extra keys written by the getCallingIntent builders below. finishAct also reads
     * EXTRA_BOOLEAN to choose between closing only this screen and closing the task's stack.
     */
    public static final String EXTRA_TYPE = "type"; //What action to take : upload avatar for example
    public static final String EXTRA_BOOLEAN = "extra_boolean_param";
    public static final String EXTRA_STRING_LINK = "string_link";
    public static final String EXTRA_SHOW_ARROW = "extra_show_arrow";
    public static final String EXTRA_PREVIOUS_SCREEN = "previous_screen";

    private TaxibeatWebView webView;
    private CustomToolbar toolbar;
    private WebviewPresenter presenter;
    private TaxibeatButton acceptTermsBtn;
    /**
     * Holds the terms accept button once it has been clicked, so that accept() can make it
     * unclickable.
     */
    private View okButton;
    private LinearLayout mandatoryTermsToolbar;

    //chat
    private TaxibeatEditText chatMessageED;
    /**
     * These chat views stay null until showChatPanel inflates the chat stub, so the chat loading,
     * erase and edit-text methods need that call first.
     */
    private TaxibeatTextView sendChatMessageBTN;
    private RotateLoading rotateLoadingChat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // After this call the presenter may still be null, in which case the activity has already
        // been told to finish.
        initializePresenter(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lifecycle calls are forwarded to the presenter after the framework call.
        presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // webView must already be assigned by initializeViews, or this line throws before the
        // presenter resumes.
        webView.onResume();
        presenter.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check is needed because initializePresenter can leave presenter null and finish
        // the activity, which still reaches onDestroy.
        if (presenter != null)
            presenter.destroy();
    }

    /**
     * A null bundle means a fresh launch, so state comes from the intent. A non-null bundle means
     * the activity was recreated, so the presenter restores from what onSaveInstanceState stored.
     */
    public void initializePresenter(Bundle bundle) {
        if (bundle == null) {
            presenter = WebviewPresenter.createFromIntent(getIntent(), this);
        } else {
            presenter = WebviewPresenter.restoreFromBundle(bundle, this);
        }
        if (presenter == null) {
            Navigator.getInstance().navigateToStart(this);
            finish();
        } else {
            presenter.initialize();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The presenter writes its state into the same bundle before the framework saves the view
        // hierarchy.
        presenter.onSaveInstance(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        presenter.onRestoreInstance(outState);
    }

    /**
     * Minimal launch intent that carries only the screen type.
     */
    public static Intent getCallingIntent(Context context, int type) {
        Intent callingIntent = new Intent(context, WebviewActivity.class);
        callingIntent.putExtra(EXTRA_TYPE, type);
        return callingIntent;
    }

    public static Intent getCallingIntent(Context context, int type, boolean showFirstScreen) {
        Intent callingIntent = new Intent(context, WebviewActivity.class);
        callingIntent.putExtra(EXTRA_TYPE, type);
        callingIntent.putExtra(EXTRA_BOOLEAN, showFirstScreen);
        return callingIntent;
    }

    /**
     * The caller's class is stored as the previous screen only when the context is a TBActivity.
     * An application or service context leaves that extra out.
     */
    public static Intent getCallingIntentBackIcon(Context context, int type, boolean showArrowBack) {
        Intent callingIntent = new Intent(context, WebviewActivity.class);
        callingIntent.putExtra(EXTRA_TYPE, type);
        callingIntent.putExtra(EXTRA_SHOW_ARROW, showArrowBack);
        if (context instanceof TBActivity)
            callingIntent.putExtra(EXTRA_PREVIOUS_SCREEN, context.getClass());
        return callingIntent;
    }

    /**
     * The extra string is stored under the link key alongside the type and the first-screen flag.
     */
    public static Intent getCallingIntent(Context context, int type, boolean showFirstScreen, String strParam) {
        Intent callingIntent = new Intent(context, WebviewActivity.class);
        callingIntent.putExtra(EXTRA_TYPE, type);
        callingIntent.putExtra(EXTRA_BOOLEAN, showFirstScreen);
        callingIntent.putExtra(EXTRA_STRING_LINK, strParam);
        return callingIntent;
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public void showLoading() {
        Dialogs.showWaitingDialog(WebviewActivity.this);
    }

    @Override
    public void hideLoading() {
        Dialogs.closeWaitingDialog();
    }

    @Override
    public void showSimpleError(co.ralbelix.common.domain.models.errors.Error error) {
        // The dialog cannot be cancelled, and its only button finishes the activity, so every
        // simple error ends this screen.
        TaxibeatDialog dialog = new TaxibeatDialog.Builder(this)
                .setTitle(error.getMessage())
                .setCanCancel(false)
                .addButton()
                .setText(getString(R.string.OK))
                .setStyle(1)
                .setOnClickListener(new TaxibeatDialogButton.OnClickListener() {
                    @Override public void onClick(Dialog dialog) {
                        finish();
                    }
                })
                .buildButton()
                .build();
        dialog.show();
    }

    @Override
    public void showNoInternetError() {
        Dialogs.simpleNoInternetAndExit(this);
    }

    @Override
    public void showToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    @Override
    public void finishAct() {
        // If the launch carried EXTRA_BOOLEAN true, API 16 and later finish this activity and
        // those below it with the same affinity. Older versions send the task to the back and then
        // finish. Missing extras or false only finish this screen.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean(EXTRA_BOOLEAN)) {
            if(Build.VERSION.SDK_INT >= 16)
                this.finishAffinity();
            else {
                this.moveTaskToBack(true);
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void finishScreenWithResult() {
        // The result is set before finishing so that the calling activity receives RESULT_OK.
        setResult(RESULT_OK);
        finishAct();
    }

    @Override
    public void initializeToolbar() {
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public void leftExitAction() {
        // The toolbar's left action goes through presenter.goBack, the same path onBackPressed
        // uses.
        toolbar.setLeftActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.goBack();
            }
        });
    }

    @Override
    public void setToolbarBackgroundColor(int color) {
        // The argument is a color resource id, resolved to a color value here.
        toolbar.setToolbarBackgroundColor(ContextCompat.getColor(this, color));
    }

    @Override
    public void setShadowHeight(int value) {
        toolbar.setShadowHeight(value);
    }

    @Override
    public void showApplicationNotFoundError() {
        CenterToast.makeText(this, "a", getResources().getString(R.string.appNotInstalledErrorKey), CenterToast.LENGTH_SHORT).show();
    }

    @Override
    public void loadUrl(final String url) {
        // Orientation stays locked until onPageFinished unlocks it. The load is posted through a
        // Handler on the calling thread's looper, so it runs after the current message finishes.
        ViewUtils.lockOrientation(WebviewActivity.this);
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                WebviewActivity.this.webView.loadUrl(url);
            }
        });
    }

    @Override
    public void reloadWebview() {
        // Locks orientation like loadUrl, and relies on the same onPageFinished callback to unlock
        // it.
        ViewUtils.lockOrientation(WebviewActivity.this);
        webView.reload();
    }

    @Override
    public void goToWebViewsBottom() {
        webView.doScroll(0, android.R.attr.y);
    }

    @Override
    public void hideKeyboard() {
        ViewUtils.hideKeyboard(this, webView);
    }

    @Override
    public void initializeViews() {
        // Must run before onResume, which calls webView.onResume without a null check.
        webView = findViewById(R.id.webview);

        //Taxibeat js interface
        class TaxibeatJSInterfaceWebview {
            Activity act;

            TaxibeatJSInterfaceWebview(Activity a) {
                act = a;
            }

            @JavascriptInterface
            public void viewRendered() {
                act.runOnUiThread(new Runnable() {
                    public void run() {
                        presenter.onPageFinishedLoadingFromJS(webView);
                    }
                });
            }

            @JavascriptInterface
            public void updateDoc(final String typeImage, final int side, final String photoTitle) {
                act.runOnUiThread(new Runnable() {
                    public void run() {
                        presenter.onUpdateDriverDocumentation(typeImage, side, photoTitle);
                    }
                });
            }

            @JavascriptInterface
            public void finishProcess() {
                act.runOnUiThread(new Runnable() {
                    public void run() {
                        presenter.finishAndGoToStatus();
                    }
                });
            }

            @JavascriptInterface
            public void updateAvatar() {
                act.runOnUiThread(new Runnable() {
                    public void run() {
                        presenter.onUpdateAvatar();
                    }
                });
            }
        }

        // Mail links do nothing, while map and dialer links share one presenter route.
        webView.setWebViewHelpers(new TaxibeatWebView.WebViewHelpersCallbacks() {
            @Override
            public void onExternalMailAction(String address) {
                // Mail links are ignored
            }

            @Override
            public void onExternalMapAction(String address) {
                presenter.navigateToExternalAction(address);
            }

            @Override
            public void onExternalDialerAction(String address) {
                presenter.navigateToExternalAction(address);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                presenter.onWebViewPageStarted();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Unlocks the orientation that loadUrl or reloadWebview locked, before the
                // presenter handles the finished page. Both presenter finish hooks run for every
                // finished page.
                ViewUtils.unlockOrientation(WebviewActivity.this);
                presenter.onPageFinished();
                presenter.onPageFinishedLoading(webView);
            }

            @Override
            public void onExternalPDFReaderAction(String url) {
                presenter.navigateToExternalPDFReader(url);
            }
        });

        // The same handler class is registered under two JavaScript object names, each with its
        // own instance, so pages using either name reach the same presenter calls. Added
        // interfaces become visible to pages loaded after this point.
        webView.addJavascriptInterface(new TaxibeatJSInterfaceWebview(WebviewActivity.this), "jsInterface");
        webView.addJavascriptInterface(new TaxibeatJSInterfaceWebview(WebviewActivity.this), "TaxibeatJSInterface");
    }

    @Override
    public boolean canGoBack() {
        // Returns false while the web view has not been created yet, as well as when there is no
        // history.
        if (webView != null && webView.canGoBack()) {
            return true;
        }

        return false;
    }

    @Override
    public void setToolbarBack() {
        toolbar.setLeftActionText("d");
    }

    @Override
    public void setToolbarClose() {
        toolbar.setLeftActionText("a");
    }

    /**
     * evaluateJavascript exists from API 19 onward. The KitKat-minus variant runs the same script
     * through a javascript: URL for older devices.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void goBackWithJSKitKatPlus() {
        webView.evaluateJavascript("window.closeBankSelect();");
    }

    @Override
    public void goBackWithJSKitKatMinus() {
        webView.loadUrl("javascript:window.closeBankSelect();");
    }

    @Override
    public void disableEditText() {
        // Clearing focusable also blocks touch focus. enableEditText restores it, since setting
        // focusable-in-touch-mode to true also sets focusable.
        chatMessageED.setFocusable(false);
    }

    @Override
    public void enableEditText() {
        chatMessageED.setFocusableInTouchMode(true);
    }

    @Override
    public void setDocumentPart(String side) {
        // Same API 19 split as the back helpers. The side text is placed inside single quotes in
        // the script, so the page receives it as a string argument.
        if(Build.VERSION.SDK_INT>=19) {
            webView.evaluateJavascript("window.changeUpdateStep('"+side+"');");
        } else {
            webView.loadUrl("javascript:window.changeUpdateStep('"+side+"');");
        }
    }

    @Override
    public void disableBackFunction() {
        // Blanks and unhooks the toolbar's left action. The hardware back key still reaches the
        // presenter through onBackPressed.
        toolbar.setLeftActionText("");
        toolbar.setLeftActionClickListener(null);
    }

    @Override
    public void initializeTermsAndConditionViews() {
        // Can run only once per activity instance, because a ViewStub is replaced by its layout on
        // the first inflate and cannot be found again.
        mandatoryTermsToolbar = findViewById(R.id.mandatoryTermsToolbar);
        findViewById(R.id.termsShadow).setVisibility(View.VISIBLE);
        ViewStub vs = findViewById(R.id.viewstub_terms);
        LinearLayout termsView = (LinearLayout) vs.inflate();
        termsView.setVisibility(View.VISIBLE);
        acceptTermsBtn = findViewById(R.id.acceptTermsBtn);
        TaxibeatCheckbox termsCheckBox = findViewById(R.id.termsCheckBox);
        // The accept button has a click listener only while the box is checked. Unchecking greys
        // it and removes the listener again, so clicks do nothing.
        termsCheckBox.setCheckedChangeListener(new TaxibeatCheckbox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View checkbox, boolean isChecked) {
                if (isChecked) {
                    acceptTermsBtn.setBackgroundResource(R.drawable.rounded_button_black_radius_dimen);
                    acceptTermsBtn.setOnClickListener(WebviewActivity.this);
                } else {
                    acceptTermsBtn.setBackgroundResource(R.drawable.rounded_button_gray_non_clickable);
                    acceptTermsBtn.setOnClickListener(null);
                }
            }
        });

        // Swaps the normal toolbar for the terms toolbar, which hideTermsToolbar can later hide.
        toolbar.setVisibility(View.GONE);
        mandatoryTermsToolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTermsToolbar() {
        mandatoryTermsToolbar.setVisibility(View.GONE);
    }

    @Override
    public void showChatPanel() {
        // The chat stub inflates only once, so a second call would not find it. The found views
        // come from the inflated layout.
        ViewStub vs = findViewById(R.id.viewstub_chat);
        LinearLayout chatView  = (LinearLayout) vs.inflate();
        chatView.setVisibility(View.VISIBLE);
        sendChatMessageBTN = findViewById(R.id.send_chat_msg_btn);
        chatMessageED = findViewById(R.id.drivers_msg_ed);
        rotateLoadingChat = findViewById(R.id.msg_loading);

        // The activity's own onClick handles the send button and tells it apart from the terms
        // button by view id.
        sendChatMessageBTN.setOnClickListener(this);
    }

    @Override
    public void showChatLoading() {
        // Shows and hides the loading state by swapping the send button and the spinner, so a
        // message cannot be sent twice while one is in progress.
        sendChatMessageBTN.setVisibility(View.GONE);
        rotateLoadingChat.setVisibility(View.VISIBLE);
        rotateLoadingChat.start();
    }

    @Override
    public void hideChatLoading() {
        rotateLoadingChat.setVisibility(View.GONE);
        rotateLoadingChat.stop();
        sendChatMessageBTN.setVisibility(View.VISIBLE);
    }

    @Override
    public void eraseChatText() {
        chatMessageED.setText("");
    }

    @Override
    public void onClick(View v) {
        // Keeps the clicked view so that accept() can later disable that exact button.
        if (v.getId() == R.id.acceptTermsBtn) {
            okButton = v;
            presenter.accept();
        } else if (v.getId() == R.id.send_chat_msg_btn) {
            // Sends the edit text's content as is, empty text included. Clearing it is left to
            // eraseChatText.
            String msg = chatMessageED.getText().toString();
            presenter.sendMessage(msg);
        }
    }

    @Override
    public void accept() {
        // Needs a prior click on the terms button. Before that, okButton is null.
        okButton.setClickable(false);
    }

    @Override
    public void hide() {
        webView.setVisibility(View.GONE);
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void disableLongClick() {
        // Consuming long clicks and turning off long-click and haptics stops the web view from
        // starting text selection on a long press.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
    }

    @Override public void setHeaders(HashMap<String, String> headers) {
        // Headers and the URL interceptor are handed to the custom web view, which applies them to
        // its requests.
        webView.setHeaders(headers);
    }

    @Override public void setUrlInterceptor(WebviewInterceptor webviewInterceptor) {
        webView.setUrlInterceptor(webviewInterceptor);
    }

    @Override public Presenter getCurrentPresenter() {
        return presenter;
    }

    @Override
    public void onBackPressed() {
        if(presenter != null)
            presenter.goBack();
    }

    @Override
    public Context getScreenContext() {
        // Returns the activity itself, unlike getAppContext, which returns the application
        // context.
        return this;
    }
}
