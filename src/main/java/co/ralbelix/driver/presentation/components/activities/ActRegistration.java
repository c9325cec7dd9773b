/*
 * Hosts a web-based driver registration flow in a portrait-locked WebView and relays between the
 * page and a RegistrationPresenter. Page scripts call the inner bridge class, whose methods run on
 * a WebView thread and hop to the UI thread before calling the presenter. The presenter answers
 * through the screen methods, many of which push state back into the page by running window
 * functions such as changeDocumentState or changeStep. A photo-source chooser is a FrameLayout in
 * the layout that the presenter shows and hides, and its two buttons reach the presenter through
 * onClick. Back handling walks WebView history first, then the chooser, then the presenter.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import co.ralbelix.common.presentation.components.Taxibeat;
import co.ralbelix.common.presentation.components.custom.CustomToolbar;
import co.ralbelix.common.presentation.components.custom.WebView.TaxibeatWebView;
import co.ralbelix.common.presentation.components.navigation.Navigator;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.presenters.RegistrationPresenter;
import co.ralbelix.driver.presentation.presenters.webviews.ChangeSoatWebviewPresenter;
import co.ralbelix.driver.presentation.screens.RegistrationScreen;

public class ActRegistration extends TBActivity implements RegistrationScreen, View.OnClickListener {

  private TaxibeatWebView mWebView;
  private CustomToolbar toolbar;
  private LinearLayout btn_photo_from_camera;
  private LinearLayout btn_photo_from_library;
  FrameLayout alertDialog;
  RegistrationPresenter presenter;
  Dialog dialog;
  public static Intent getCallingIntent(final Context context) {
    return new Intent(context, ActRegistration.class);
  }

  @Override public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The screen is locked to portrait before the layout is inflated, so it is never laid out in
    // landscape first.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.actregistration);
    initToolBar();
    initViews();
    // The presenter is created last, so anything initialize triggers, such as loadRegistrationURL,
    // finds the WebView and toolbar already set up.
    initPresenter();
  }


  private void initPresenter() {
    presenter = new RegistrationPresenter(this, Navigator.INSTANCE);
    presenter.initialize();
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public void onResume() {
    super.onResume();
    // Resumes the WebView's own processing along with the activity.
    mWebView.onResume();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Presenter teardown runs after the activity's own onDestroy.
    presenter.destroy();
  }

  public void initViews() {
    // The chooser is a view inside this layout, not a separate window; its description text is
    // hidden, leaving only the camera and library buttons.
    alertDialog = (FrameLayout) findViewById(R.id.alertdialog);
    alertDialog.findViewById(R.id.description).setVisibility(View.GONE);
    btn_photo_from_camera = (LinearLayout) alertDialog.findViewById(R.id.btn_photo_from_camera);
    btn_photo_from_camera.setOnClickListener(this);
    btn_photo_from_library = (LinearLayout) alertDialog.findViewById(R.id.btn_photo_from_library);
    btn_photo_from_library.setOnClickListener(this);

    initWebview();
  }

  public void initWebview() {
    // Any failure while wiring the WebView is logged and the activity is finished rather than left
    // with a half-built page.
    try {
      mWebView = (TaxibeatWebView) findViewById(R.id.webview);
      mWebView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
      // Page scripts reach the bridge methods below through this registered name.
      mWebView.addJavascriptInterface(new TaxibeatJSInterfaceRegistration(this), "TaxibeatJSInterface");
      // Of these callbacks only the dialer action does anything, passing the number to the
      // presenter; map, mail, PDF and page lifecycle events are ignored.
      mWebView.setWebViewHelpers(new TaxibeatWebView.WebViewHelpersCallbacks() {

        @Override public void onExternalMapAction(final String location) {

        }

        @Override public void onExternalDialerAction(final String phoneNumber) {
          presenter.navigateToExternalDialer(phoneNumber);
        }

        @Override public void onExternalMailAction(final String email) {
        }

        @Override public void onExternalPDFReaderAction(final String url) {

        }

        @Override public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {

        }

        @Override public void onPageFinished(final WebView view, final String url) {

        }
      });

    } catch (Exception e) {
      e.printStackTrace();
      finish();
    }
  }

  @Override public void loadRegistrationURL(final String url) {
    // Posting to the WebView queues the load onto the UI thread, so the presenter can call this
    // from any thread.
    mWebView.post(new Runnable() {
      @Override public void run() {
        mWebView.loadUrl(url);
      }
    });
  }

  @Override public void showNoInternetError() {
    Dialogs.simpleNoInternet(this);
  }

  @Override public void showNoInternetErrorAndExit() {
    Dialogs.simpleNoInternetAndExit(this);
  }

  /**
   * This screen shows no errors or loading indicator; these three view methods do nothing.
   */
  @Override public void showSimpleError(final co.ralbelix.common.domain.models.errors.Error error) {

  }

  @Override public void showLoading() {

  }

  @Override public void hideLoading() {

  }

  public void initToolBar() {
    toolbar = (CustomToolbar) findViewById(R.id.toolbar);
    toolbar.setLeftActionClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The toolbar's left action goes through the presenter instead of finishing directly, so
        // the presenter decides between page-level back and closing.
        presenter.backPressed();
      }
    });
  }


  public void backPressed(View view) {
    finish();
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // While the WebView has history, the back key steps back a page and is consumed; otherwise the
    // default handling applies, which leads to onBackPressed.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
      mWebView.goBack();
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override public Context getAppContext() {
    // Returns the application-wide context, while getScreenContext returns this activity.
    return Taxibeat.getInstance().getApplicationContext();
  }

  /**
   * Clicks on any other view are ignored.
   */
  @Override public void onClick(View v) {
    if (v.getId() == R.id.btn_photo_from_camera) {
      presenter.clickedOpenCamera();
    } else if (v.getId() == R.id.btn_photo_from_library) {
      presenter.clickedOpenLibrary();
    }
  }

  @Override public void hidePickImageDialog() {
    // Hiding only when visible makes repeated calls harmless.
    if (alertDialog.getVisibility() == View.VISIBLE) {
      alertDialog.setVisibility(View.GONE);
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every result is handed to the presenter, which matches request codes to the camera, library
    // or upload it started.
    presenter.handleResult(requestCode, resultCode, data);
  }

  /**
   * Each bridge method is invoked by page script on a WebView thread, so each one that does work
   * posts a Runnable to the held activity's UI thread before touching the presenter.
   */
  class TaxibeatJSInterfaceRegistration {

    Activity act;

    public TaxibeatJSInterfaceRegistration(Activity activity) {
      act = activity;
    }

    /**
     * forceRelogin and newRegistration are exposed to the page but do nothing.
     */
    @JavascriptInterface public void forceRelogin() {
    }

    @JavascriptInterface public void uploadPhoto() {
      act.runOnUiThread(new Runnable() {
        @Override public void run() {
          presenter.clickedUploadPhoto();
        }
      });
    }

    @JavascriptInterface public void uploadDocument(final int documentId, final String documentName) {
      act.runOnUiThread(new Runnable() {
        @Override public void run() {
          presenter.clickedUploadDocument(documentId, documentName);
        }
      });
    }


    /**
     * Two overloads share the name uploadDoc; the page may call it with or without a mode, and the
     * one-argument form fills in ChangeSoatWebviewPresenter.ONE_STEP_SOAT_MODE.
     */
    @JavascriptInterface public void uploadDoc(final String name, final int mode) {
      act.runOnUiThread(new Runnable() {
        @Override public void run() {
          presenter.clickedUploadDoc(name, mode);
        }
      });
    }


    @JavascriptInterface public void uploadDoc(final String name) {
      act.runOnUiThread(new Runnable() {
        @Override public void run() {
          presenter.clickedUploadDoc(name, ChangeSoatWebviewPresenter.ONE_STEP_SOAT_MODE);
        }
      });
    }


    @JavascriptInterface public void uploadAvatar() {
      act.runOnUiThread(new Runnable() {
        @Override public void run() {
          presenter.clickedUploadAvatar();
        }
      });
    }

    @JavascriptInterface public void finishRegistration() {
      act.runOnUiThread(new Runnable() {
        @Override public void run() {
          presenter.finishedRegistration();
        }
      });
    }

    @JavascriptInterface public void newRegistration() {

    }

    /**
     * hasHistory comes from the page and lets the presenter know whether the page has earlier
     * steps.
     */
    @JavascriptInterface public void viewRendered(final boolean hasHistory) {
      act.runOnUiThread(new Runnable() {
        @Override public void run() {
          presenter.viewRendered(hasHistory);
        }
      });
    }

    /**
     * Like the other bridge methods, this hops to the UI thread before calling the presenter.
     */
    @JavascriptInterface public void onError() {
      act.runOnUiThread(new Runnable() {
        @Override public void run() {
          presenter.onTokenExpired();
        }
      });
    }
  }

  @Override public void showPickImageDialog() {
    // Posted to the UI thread so the presenter can open the chooser from any thread.
    runOnUiThread(new Runnable() {
      @Override public void run() {
        alertDialog.setVisibility(View.VISIBLE);
      }
    });
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  @Override public void showStatusDocumentUpload(String idHTML, String status) {
    // evaluateJavascript exists from KITKAT on; older devices run the same call as a javascript:
    // URL. For idHTML "doc1" and status "ok" the script is window.changeDocumentState('doc1',
    // 'ok'); both values are placed between single quotes as given.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      mWebView.evaluateJavascript("window.changeDocumentState(\'" + idHTML + "\', \'" + status + "\');");
    } else {
      mWebView.loadUrl("javascript:window.changeDocumentState(\'" + idHTML + "\', \'" + status + "\');");
    }
  }

  @Override public void changeStep(String idHTML) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Same KITKAT branch as the document status, calling window.changeStep with the step id.
      mWebView.evaluateJavascript("window.changeStep(\'" + idHTML + "');");
    } else {
      mWebView.loadUrl("javascript:window.changeStep(\'" + idHTML + "\');");
    }
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  @Override public void showStatusAvatarUpload(String status) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Same KITKAT branch, passing only the avatar status to window.changeAvatarState.
      mWebView.evaluateJavascript("window.changeAvatarState(\'" + status + "');");
    } else {
      mWebView.loadUrl("javascript:window.changeAvatarState(\'" + status + "\');");
    }
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  @Override public void showStatusPhotoUpload(String status) {
    // Same KITKAT branch, passing only the photo status to window.changePhotoState.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      mWebView.evaluateJavascript("window.changePhotoState(\'" + status + "');");
    } else {
      mWebView.loadUrl("javascript:window.changePhotoState(\'" + status + "\');");
    }
  }

  @Override public void finishScreen() {
    finish();
  }

  @Override public void setToolbarBackIcon() {
    // The presenter picks which of these two left-action texts the toolbar shows for the current
    // step.
    toolbar.setLeftActionText("d");
  }

  @Override public void setToolbarXIcon() {
    toolbar.setLeftActionText("a");
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  @Override public void goBack() {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Asks the page to run its own back logic instead of using WebView history.
      mWebView.evaluateJavascript("window.goBack();");
    } else {
      mWebView.loadUrl("javascript:window.goBack();");
    }
  }

  @Override public String getWebViewTitle() {
    // Gives the presenter the current page's title to base decisions on.
    return mWebView.getTitle();
  }

  @Override public void onBackPressed() {
    // An open chooser takes priority: back closes it, and only otherwise does the presenter handle
    // back.
    if (alertDialog.isShown()) {
      hidePickImageDialog();
    } else {
      presenter.backPressed();
    }
  }

  @Override public void reload() {
    mWebView.reload();
  }

  @Override public Presenter getCurrentPresenter() {
    return presenter;
  }

  @Override public Context getScreenContext() {
    return this;
  }
}
