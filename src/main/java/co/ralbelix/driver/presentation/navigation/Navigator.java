/*
 * Builds Android intents for the driver app's screens and for external actions, then starts them
 * from a Context that the caller supplies. It holds no state except one lazily created shared
 * instance. Most methods get an intent from the target activity's static getCallingIntent factory,
 * may add launch flags, and call startActivity. When the caller needs a result back under its
 * request code, they call startActivityForResult on the context cast to TBActivity or Activity.
 * Many methods return silently on a null context, while others use it directly, so callers of
 * those must pass a non-null context. Dialer, camera, gallery, sharing, SMS, email, maps and
 * system settings go through standard platform intent actions instead of the app's own activities.
 */
package co.ralbelix.driver.presentation.navigation;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Telephony;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;

import co.ralbelix.common.domain.VoiceCallState;
import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.NotificationItem;
import co.ralbelix.common.presentation.feature_flag.FeatureFlag;
import co.ralbelix.common.presentation.feature_flag.FeatureFlags;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.Account.RejectStatus;
import co.ralbelix.driver.domain.models.ExternalApp;
import co.ralbelix.driver.domain.models.Resources.Language;
import co.ralbelix.driver.domain.models.RideRequestViewState;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.domain.models.State.States;
import co.ralbelix.driver.domain.models.Vehicle;
import co.ralbelix.driver.domain.models.driver_earnings.instant_payment.InstantPaymentConfirmationResponse;
import co.ralbelix.driver.domain.models.driver_earnings.past_weeks.PastWeekEarnings;
import co.ralbelix.driver.domain.models.driver_earnings.rates.AcceptanceRates;
import co.ralbelix.driver.domain.models.driver_earnings.rates.CancellationRates;
import co.ralbelix.driver.domain.models.driver_earnings.rides.RidesBreakdownWeek;
import co.ralbelix.driver.domain.models.incentives.Incentive;
import co.ralbelix.driver.presentation.components.DriverApplication;
import co.ralbelix.driver.presentation.components.activities.ActAcceptanceRate;
import co.ralbelix.driver.presentation.components.activities.ActAccountHistory;
import co.ralbelix.driver.presentation.components.activities.ActAvatarCropReview;
import co.ralbelix.driver.presentation.components.activities.ActAvatarUpload;
import co.ralbelix.driver.presentation.components.activities.ActAvatarUploadPreM;
import co.ralbelix.driver.presentation.components.activities.ActBanks;
import co.ralbelix.driver.presentation.components.activities.ActCancellationRate;
import co.ralbelix.driver.presentation.components.activities.ActChangeNumber;
import co.ralbelix.driver.presentation.components.activities.ActCreditCards;
import co.ralbelix.driver.presentation.components.activities.ActCropImage;
import co.ralbelix.driver.presentation.components.activities.ActDefault;
import co.ralbelix.driver.presentation.components.activities.ActDocumentsUpload;
import co.ralbelix.driver.presentation.components.activities.ActDocumentsUploadPreM;
import co.ralbelix.driver.presentation.components.activities.ActDocumentsUploadReview;
import co.ralbelix.driver.presentation.components.activities.ActDriverMessage;
import co.ralbelix.driver.presentation.components.activities.ActEarningsBalance;
import co.ralbelix.driver.presentation.components.activities.ActEmail;
import co.ralbelix.driver.presentation.components.activities.ActHowToWithdraw;
import co.ralbelix.driver.presentation.components.activities.ActInstantPaymentConfirmation;
import co.ralbelix.driver.presentation.components.activities.ActItinerary;
import co.ralbelix.driver.presentation.components.activities.ActLanguages;
import co.ralbelix.driver.presentation.components.activities.ActNotification;
import co.ralbelix.driver.presentation.components.activities.ActNotifications;
import co.ralbelix.driver.presentation.components.activities.ActPastWeeksEarnings;
import co.ralbelix.driver.presentation.components.activities.ActReferralShare;
import co.ralbelix.driver.presentation.components.activities.ActReferrals;
import co.ralbelix.driver.presentation.components.activities.ActRegistration;
import co.ralbelix.driver.presentation.components.activities.ActRegistrationRejected;
import co.ralbelix.driver.presentation.components.activities.ActRide;
import co.ralbelix.driver.presentation.components.activities.ActRidesBreakdown;
import co.ralbelix.driver.presentation.components.activities.ActSettings;
import co.ralbelix.driver.presentation.components.activities.ActStart;
import co.ralbelix.driver.presentation.components.activities.ActTest;
import co.ralbelix.driver.presentation.components.activities.ActTraining;
import co.ralbelix.driver.presentation.components.activities.ActVehicleColorPicker;
import co.ralbelix.driver.presentation.components.activities.ActVoiceCall;
import co.ralbelix.driver.presentation.components.activities.BackToBackRequestCallActivity;
import co.ralbelix.driver.presentation.components.activities.ConnectHelpActivity;
import co.ralbelix.driver.presentation.components.activities.ConnectStepNumberActivity;
import co.ralbelix.driver.presentation.components.activities.ConnectStepPinActivity;
import co.ralbelix.driver.presentation.components.activities.DriverProfileActivity;
import co.ralbelix.driver.presentation.components.activities.DriverProfileActivityNew;
import co.ralbelix.driver.presentation.components.activities.FareActivity;
import co.ralbelix.driver.presentation.components.activities.FinalRegistrationStepActivity;
import co.ralbelix.driver.presentation.components.activities.InvoicingDetailsActivity;
import co.ralbelix.driver.presentation.components.activities.PickAddressActivity;
import co.ralbelix.driver.presentation.components.activities.TBActivity;
import co.ralbelix.driver.presentation.components.activities.TestActivity;
import co.ralbelix.driver.presentation.components.activities.WebviewActivity;
import co.ralbelix.driver.presentation.components.activities.incentives.DetailsActivity;
import co.ralbelix.driver.presentation.components.activities.incentives.DetailsMapActivity;
import co.ralbelix.driver.presentation.components.activities.privacy.PrivacyActivity;
import co.ralbelix.driver.presentation.components.custom.DriverCamera.DriverAvatarCamera;
import co.ralbelix.driver.presentation.presenters.DefaultPresenter;
import co.ralbelix.driver.presentation.utils.DocumentUploadDetails;

import java.util.ArrayList;

/**
 * Every call depends only on its arguments and the application singleton, so one shared instance
 * can serve every screen.
 */
public class Navigator {
    /**
     * Set on the first getInstance call and reused from then on; no code here resets it.
     */
    private static Navigator ourInstance;

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static Navigator getInstance() {
        if (ourInstance == null)
            ourInstance = new Navigator();

        return ourInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain a Navigator.
     */
    private Navigator() {

    }

    /**
     * Brings the app to the front with the same launch intent the home-screen launcher uses. The
     * intent is looked up through the application's package manager and package name rather than
     * through the given context. Nothing is started if the package manager, the context or the
     * launch intent is null.
     */
    public void navigateToAppFromBackGround(Context context) {
        PackageManager pm = DriverApplication.getInstance().getPackageManager();
        if (pm != null && context != null) {
            Intent launchIntent = pm.getLaunchIntentForPackage(DriverApplication.getInstance().getPackageName());
            if (launchIntent != null) {
                // CLEAR_TOP removes activities stacked above an existing instance of the launch
                // activity in its task, so the entry screen ends up on top.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Starting an activity from a Context that is not an Activity, such as a service
                // or receiver, requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that
                // case.
                if (!(context instanceof Activity)) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                context.startActivity(launchIntent);
            }
        }
    }

    /**
     * With CLEAR_TOP, an existing start activity in the task has everything above it removed
     * instead of a new copy being stacked on top.
     */
    public void navigateToStart(Context context) {
        if (context != null) {
            Intent intent = ActStart.getCallingIntent(context);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the dialer with "tel:" plus the number, e.g. "tel:5551234". ACTION_DIAL only shows the
     * number and does not place the call. The context is used without a null check here, so it
     * must be non-null.
     */
    public void navigateToCallTelephone(Context context, String dialNumber) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialNumber)));
    }

    /**
     * The fare screen gets the ride id and its State. Its result comes back to the caller's
     * onActivityResult under requestCode, and the context must be a TBActivity because of the
     * cast.
     */
    public void navigateToFare(Context context, String rideId, State state, int requestCode) {
        if (context != null) {
            Intent intent = FareActivity.getCallingIntent(context, rideId, state);
            ((TBActivity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * No flags are added, so the change-number screen stacks on top of the caller.
     */
    public void navigateToChangeNumber(Context context) {
        if (context != null) {
            context.startActivity(ActChangeNumber.getCallingIntent(context));
        }
    }

    /**
     * The Vehicle is handed to the picker through its factory, and the picker is started as a
     * plain new activity on the caller's stack.
     */
    public void navigateToVehicleColorPicker(Context context, Vehicle vehicle) {
        if (context != null) {
            context.startActivity(ActVehicleColorPicker.getCallingIntent(context, vehicle));
        }
    }

    /**
     * NEW_TASK lets this run from a non-activity context such as a service. CLEAR_TOP removes
     * anything above an existing instance of the screen. NO_ANIMATION suppresses the window
     * transition, so the screen appears at once.
     */
    public void navigateToBackToBackRequestCall(Context context, RideRequestViewState rideRequestViewState) {
        if (context != null) {
            Intent intent = BackToBackRequestCallActivity.getCallingIntent(context, rideRequestViewState);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
        }
    }

    /**
     * This and the next three methods share one pattern: the same DocumentUploadDetails goes to a
     * different upload activity, and CLEAR_TOP removes activities above an existing instance of
     * it. The caller chooses between the PreM and the other variants; nothing here checks the
     * platform version.
     */
    public void navigateToDocumentsUpload(Context context, DocumentUploadDetails details) {
        if (context != null) {
            Intent intent = ActDocumentsUpload.getCallingIntent(context, details);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Same as navigateToDocumentsUpload except for the target activity.
     */
    public void navigateToDocumentsUploadPreM(Context context, DocumentUploadDetails details) {
        if (context != null) {
            Intent intent = ActDocumentsUploadPreM.getCallingIntent(context, details);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Avatar counterpart of the document upload launch, with the same details object and
     * CLEAR_TOP.
     */
    public void navigateToAvatarUpload(Context context, DocumentUploadDetails details) {
        if (context != null) {
            Intent intent = ActAvatarUpload.getCallingIntent(context, details);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Same as navigateToAvatarUpload except for the target activity.
     */
    public void navigateToAvatarUploadPreM(Context context, DocumentUploadDetails details) {
        if (context != null) {
            Intent intent = ActAvatarUploadPreM.getCallingIntent(context, details);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * The review screen receives the details together with the image Uri. NEW_TASK is added on top
     * of CLEAR_TOP, so this can also be called from a context that is not an Activity.
     */
    public void navigateToDocumentsUploadReviewDoc(Context context, DocumentUploadDetails details, Uri imageUri) {
        if (context != null) {
            Intent intent = ActDocumentsUploadReview.getCallingIntent(context, details, imageUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Takes the same details and image Uri pair as the review screen but adds only CLEAR_TOP.
     * Without NEW_TASK the context should be an Activity.
     */
    public void navigateAvatarCropReview(Context context, DocumentUploadDetails details, Uri imageUri){
        if (context != null) {
            Intent intent = ActAvatarCropReview.getCallingIntent(context, details, imageUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * This and the following status, earnings and bonuses methods all open the ActDefault host.
     * They differ only in the DefaultPresenter.Input factory that tells the host what to show and
     * in the flags they add.
     */
    public void navigateToStatus(Context context) {
        if (context != null) {
            Intent intent = ActDefault.getCallingIntent(context, DefaultPresenter.Input.createForStatus());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Launches any activity class with CLEAR_TOP. screenClass must be an Activity declared in the
     * manifest, or startActivity throws ActivityNotFoundException.
     */
    public void navigateToScreen(Context context, @NonNull Class screenClass) {
        if (context != null) {
            Intent intent = new Intent(context, screenClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Same host and flag as navigateToStatus, but the input comes from createForceStatus instead
     * of createForStatus.
     */
    public void navigateToStatusAfterRide(Context context) {
        if (context != null) {
            Intent intent = ActDefault.getCallingIntent(context, DefaultPresenter.Input.createForceStatus());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Like navigateToStatusAfterRide, but the ride State also travels through the three-argument
     * getCallingIntent overload.
     */
    public void navigateToStatusAfterRideWithState(Context context, State state) {
        if (context != null) {
            Intent intent = ActDefault.getCallingIntent(context, DefaultPresenter.Input.createForceStatus(), state);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * The only ActDefault launch that adds NEW_TASK, so it can be started from a context that is
     * not an Activity.
     */
    public void navigateToStatusWithRequest(Context context) {
        if (context != null) {
            Intent intent = ActDefault.getCallingIntent(context, DefaultPresenter.Input.createForIncomingRequest());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the same host with the earnings input and CLEAR_TOP.
     */
    public void navigateToEarnings(Context context) {
        if (context != null) {
            Intent intent = ActDefault.getCallingIntent(context, DefaultPresenter.Input.createForEarnings());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the same host with the bonuses input and CLEAR_TOP.
     */
    public void navigateToBonuses(Context context) {
        if (context != null) {
            Intent intent = ActDefault.getCallingIntent(context, DefaultPresenter.Input.createForBonuses());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Has no null check and casts to TBActivity; the picked address returns under requestCode.
     * fromLocation is passed to the picker as its starting point.
     */
    public void navigateToPickAddress(Context context, int requestCode, LatLng fromLocation) {
        Intent intent = PickAddressActivity.getCallingIntent(context, fromLocation);
        ((TBActivity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the phone-number step of the connect flow without flags.
     */
    public void navigateToConnectScreen(Context context) {
        if (context != null) {
            context.startActivity(ConnectStepNumberActivity.getCallingIntent(context));
        }
    }

    /**
     * CLEAR_TOP removes activities above an existing registration screen in the task.
     */
    public void navigateToActRegistration(Context context) {
        if (context != null) {
            Intent intent = ActRegistration.getCallingIntent(context);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Passes a null RejectStatus to the same screen that navigateToFinalRegistrationScreenRejected
     * opens with a real status.
     */
    public void navigateToFinalRegistrationScreen(Context context) {
        if (context != null) {
            context.startActivity(FinalRegistrationStepActivity.getCallingIntent(context, null));
        }
    }

    /**
     * Forwards the RejectStatus unchanged to FinalRegistrationStepActivity.
     */
    public void navigateToFinalRegistrationScreenRejected(Context context, RejectStatus rejectStatus) {
        if (context != null) {
            context.startActivity(FinalRegistrationStepActivity.getCallingIntent(context, rejectStatus));
        }
    }

    /**
     * Combines CLEAR_TOP with a result request. pin, resendPin and showBack are forwarded
     * unchanged, and the outcome returns under requestCode to the TBActivity caller.
     */
    public void navigateToConnectStepPin(Context context, String pin, boolean resendPin, boolean showBack, int requestCode) {
        if (context != null) {
            Intent intent = ConnectStepPinActivity.getCallingIntent(context, pin, resendPin, showBack);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ((TBActivity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Forwards the number, SMS text and both display flags to the help screen and waits for its
     * result under requestCode.
     */
    public void navigateToConnectHelp(Context context, String number, String smsText, boolean showNewSMSButton, boolean showBack, int requestCode) {
        if (context != null) {
            Intent intent = ConnectHelpActivity.getCallingIntent(context, number, smsText, showNewSMSButton, showBack);
            ((TBActivity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Uses the no-argument factory of the pin activity and starts it with startActivity, so unlike
     * navigateToConnectStepPin no result comes back.
     */
    public void navigateToChangePin(Context context) {
        if (context != null) {
            Intent intent = ConnectStepPinActivity.getCallingIntent(context);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the training screen with CLEAR_TOP.
     */
    public void navigateToStartTraining(Context context) {
        if (context != null) {
            Intent intent = ActTraining.getCallingIntent(context);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the notifications list without flags.
     */
    public void navigateToNotifications(Context context) {
        if (context != null) {
            context.startActivity(ActNotifications.getCallingIntent(context));
        }
    }

    /**
     * Opens a single NotificationItem in its own screen without flags.
     */
    public void navigateToNotification(Context context, NotificationItem notificationItem){
        if(context != null){
            context.startActivity(ActNotification.getCallingIntent(context,notificationItem));
        }
    }

    /**
     * The feature flag is read at call time and picks between the two profile activities. Both are
     * started the same way afterwards.
     */
    public void navigateToProfile(Context context, boolean clearTask) {
        if (context != null) {
            Intent profileIntent;
            if (FeatureFlags.getREDESIGNED_DRIVER_PROFILE(FeatureFlag.INSTANCE)) {
                profileIntent = DriverProfileActivityNew.getCallingIntent(context);
            } else {
                profileIntent = DriverProfileActivity.getCallingIntent(context);
            }
            // clearTask adds only CLEAR_TOP. Activities above an existing profile instance are
            // removed, and the rest of the task stays.
            if (clearTask) {
                profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            context.startActivity(profileIntent);
        }
    }

    /**
     * Opens the in-app avatar camera activity by class and returns its result under requestCode.
     */
    public void navigateToTaxibeatCamera(Context context, int requestCode) {
        if (context != null) {
            Intent cameraIntent = new Intent(context, DriverAvatarCamera.class);
            ((TBActivity) context).startActivityForResult(cameraIntent, requestCode);
        }
    }

    /**
     * Asks for image/jpeg content through ACTION_GET_CONTENT, wrapped in a system chooser with an
     * empty title. The chosen content Uri returns in the result data under requestCode.
     */
    public void navigateToLibraryPreKitKat(Context context, int requestCode) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setType("image/jpeg");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            ((TBActivity) context).startActivityForResult(Intent.createChooser(intent, ""), requestCode);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void navigateToLibraryPostKitKat(Context context, int requestCode) {
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/jpeg");
            ((TBActivity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Because EXTRA_OUTPUT is set, the camera app writes the full image to the given Uri rather
     * than returning it in the result. The caller reads that Uri once the result for requestCode
     * arrives, and the context must be a TBActivity.
     */
    public void navigateToAndroidCamera(Context context, int requestCode, Uri uri) {
        if (context != null) {
            // Navigate to the camera app passing the image destination uri
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            ((TBActivity) context).startActivityForResult(cameraIntent, requestCode);
        }
    }

    /**
     * Opens the credit cards screen without flags.
     */
    public void navigateToCreditCards(Context context) {
        if (context != null) {
            context.startActivity(ActCreditCards.getCallingIntent(context));
        }
    }

    /**
     * Takes an Activity directly, so no cast is needed. The chosen bank returns under requestCode.
     */
    public void navigateToSelectBank(Activity activity, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(ActBanks.getCallingIntent(activity), requestCode);
        }
    }

    /**
     * The context is used without a null check. CLEAR_TOP removes anything above an existing
     * settings screen.
     */
    public void navigateToSettings(Context context) {
        Intent intent = ActSettings.getCallingIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Opens the system sound settings screen; the context must be non-null.
     */
    public void navigateToAndroidSoundSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS));
    }

    /**
     * Opens the system location source settings screen; the context must be non-null.
     */
    public void navigateToAndroidGPSSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Hands the language list to the picker and expects the selection under requestCode. The
     * activity must be non-null.
     */
    public void navigateToLanguages(Activity activity, ArrayList<Language> languages, int requestCode) {
        activity.startActivityForResult(ActLanguages.getCallingIntent(activity, languages), requestCode);
    }

    /**
     * No null check. NEW_TASK together with CLEAR_TOP lets the ride screen start from a
     * non-activity context and removes anything above an existing ride screen.
     */
    public void navigateToRideNew(Context context, States state) {
        Intent intent = ActRide.getCallingIntent(context, state);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The integer argument selects the page that WebviewActivity loads; what each code means is
     * defined in WebviewActivity, not here.
     */
    public void navigateToWebViewBankAccount(Context context) {
        if (context != null) {
            context.startActivity(WebviewActivity.getCallingIntent(context, 28));
        }
    }

    /**
     * Same webview launch with a different page code.
     */
    public void navigateToDriversChatWebview(Context context) {
        if (context != null) {
            context.startActivity(WebviewActivity.getCallingIntent(context, 1));
        }
    }

    /**
     * Passes a null URL. The private overload below passes a real one and is reached only through
     * navigateToWebView.
     */
    public void navigateToAccountHistoryWebView(Context context){
        if(context != null){
            context.startActivity(ActAccountHistory.getCallingIntent(context,null));
        }
    }

    /**
     * Carries the URL given to navigateToWebView into the account history screen.
     */
    private void navigateToAccountHistoryWebView(Context context, String url){
        if(context != null){
            context.startActivity(ActAccountHistory.getCallingIntent(context,url));
        }
    }

    /**
     * Opens any URL with ACTION_VIEW in whichever app handles its scheme. If no app handles it,
     * startActivity throws ActivityNotFoundException.
     */
    public void navigateToPlayStoreExteral(Context context,String url){
        if(context != null){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }

    /**
     * Uses the same page code as navigateToChangeSoatForceQuit. This one calls the two-argument
     * factory and adds CLEAR_TOP, while the force-quit variant passes true to the three-argument
     * overload and adds no flags.
     */
    public void navigateToChangeSoat(Context context) {
        if (context != null) {
            Intent intent = WebviewActivity.getCallingIntent(context, 29);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Same page code as navigateToChangeSoat, with true passed to the three-argument overload and
     * no flags added.
     */
    public void navigateToChangeSoatForceQuit(Context context) {
        if (context != null) {
            Intent intent = WebviewActivity.getCallingIntent(context, 29, true);
            context.startActivity(intent);
        }
    }

    /**
     * Uses the getCallingIntentBackIcon factory and forwards showAppBar to it; the context may be
     * null, in which case nothing starts.
     */
    public void navigateToUploadTag(@Nullable Context context, boolean showAppBar) {
        if (context != null) {
            Intent intent = WebviewActivity.getCallingIntentBackIcon(context, 34, showAppBar);
            context.startActivity(intent);
        }
    }

    /**
     * Identical to navigateToUploadCriminalRecordsSkippable except that it passes true where that
     * method passes false.
     */
    public void navigateToUploadCriminalRecords(Context context) {
        if (context != null) {
            Intent intent = WebviewActivity.getCallingIntent(context, 31, true);
            context.startActivity(intent);
        }
    }

    /**
     * Same page code as navigateToUploadCriminalRecords, with false passed as the boolean.
     */
    public void navigateToUploadCriminalRecordsSkippable(Context context) {
        if (context != null) {
            Intent intent = WebviewActivity.getCallingIntent(context, 31, false);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the webview with its page code and no extra options.
     */
    public void navigateToPasswordTerms(Context context) {
        if (context != null) {
            context.startActivity(WebviewActivity.getCallingIntent(context, 23));
        }
    }

    /**
     * Forwards hideBackNav and selectedAvatar to the four-argument webview factory.
     */
    public void navigateToChangeAvatar(Context context, boolean hideBackNav, String selectedAvatar) {
        if (context != null) {
            Intent intent = WebviewActivity.getCallingIntent(context, 30, hideBackNav, selectedAvatar);
            context.startActivity(intent);
        }
    }

    /**
     * Sends the image Uri to the crop screen; the cropped result returns under requestCode to the
     * TBActivity caller.
     */
    public void navigateToCropImage(Context context, int requestCode, Uri imageUri) {
        if (context != null) {
            Intent intent = ActCropImage.getCallingIntent(context, imageUri);
            ((TBActivity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Pre-fills the email screen with defaultEmail; the new address comes back under requestCode.
     */
    public void navigateToChangeEmail(Context context, String defaultEmail, int requestCode) {
        if (context != null) {
            Intent intent = ActEmail.getCallingIntent(context, defaultEmail);
            ((TBActivity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Forwards the RejectStatus and adds CLEAR_TOP.
     */
    public void navigateToRegistrationRejected(Context context, RejectStatus rejectStatus) {
        if (context != null) {
            Intent intent = ActRegistrationRejected.getCallingIntent(context, rejectStatus);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the referrals screen without flags.
     */
    public void navigateToMenuReferrals(Context context) {
        if (context != null) {
            context.startActivity(ActReferrals.getCallingIntent(context));
        }
    }

    /**
     * Opens the referral share screen without flags.
     */
    public void navigateToReferralShare(Context context) {
        if (context != null) {
            context.startActivity(ActReferralShare.getCallingIntent(context));
        }
    }

    /**
     * Dispatches on the title. Only "balance_url" is handled and opens account history with the
     * given url; any other title does nothing. A null title throws NullPointerException from the
     * string switch.
     */
    public void navigateToWebView(Context context, String title, String url){
        switch (title){
            case "balance_url": {
                navigateToAccountHistoryWebView(context, url);
                break;
            }
        }
    }

    /**
     * setPackage restricts the ACTION_SEND text to packageName, so only that app can receive it.
     * If none of its activities accepts the intent, startActivity throws ActivityNotFoundException
     * to the caller.
     */
    public void navigateToSpecificExternalAppForSharing(Context context, String packageName, String body) {
        Intent whatsappIntent = new Intent();
        whatsappIntent.setAction(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, body);
        whatsappIntent.setPackage(packageName);
        context.startActivity(whatsappIntent);
    }

    /**
     * On KitKat and later, the intent targets the platform's default SMS app. If none is set, the
     * package stays unset and the system resolves ACTION_SEND among every text/plain receiver.
     */
    public void navigateToExternalAppToSendSMS(Context context, String body) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, body);
            if (defaultSmsPackageName != null) {
                sendIntent.setPackage(defaultSmsPackageName);
            }
            context.startActivity(sendIntent);
        }else {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("sms:"));
            sendIntent.putExtra("sms_body", body);
            context.startActivity(sendIntent);
        }
    }

    /**
     * ACTION_SENDTO with an empty "mailto:" Uri matches only apps that handle mail. The subject
     * fills both EXTRA_SUBJECT and the chooser title, and body is a CharSequence, so styled text
     * can be passed.
     */
    public void navigateToExternalAppToSendEmail(Context context, CharSequence body, String subject) {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(sendIntent, subject));
    }

    /**
     * Sets no package and no chooser, so the platform resolves ACTION_SEND for text/plain on its
     * own.
     */
    public void navigateToExternalAppForSharing(Context context, String body) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
    }

    /**
     * Appends invitationLink as given to the u query parameter of the share page. The result is
     * opened by any ACTION_VIEW handler for that web URL.
     */
    public void navigateToFacebookShare(Context context, String invitationLink) {
        String url = "http://www.facebook.com/sharer/sharer.php?u=" + invitationLink;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(i);
    }

    /**
     * Passes the State to the message screen and receives its result under requestCode; the
     * context must be a TBActivity.
     */
    public void navigateToDriverMessage(Context context, State state, int requestCode){
        if(context != null){
            Intent intent = ActDriverMessage.getCallingIntent(context, state);
            ((TBActivity)context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * callee may be null for an incoming call, while the phone number is required.
     */
    public void navigateToIncomingVoiceCall(@NonNull Context context,
                                            @NonNull String phoneNumber,
                                            @Nullable VoiceCallState.Callee callee) {
        Intent intent = ActVoiceCall.getCallingIntentForIncomingCall(context, phoneNumber, callee);
        context.startActivity(intent);
    }

    /**
     * An outgoing call needs only the callee, which must be non-null.
     */
    public void navigateToOutgoingVoiceCall(@NonNull Context context,
                                            @NonNull VoiceCallState.Callee callee) {
        Intent intent = ActVoiceCall.getCallingIntentForOutgoingCall(context, callee);
        context.startActivity(intent);
    }

    /**
     * On Lollipop and later, the launch carries an ActivityOptionsCompat bundle that ActItinerary
     * builds from the toolbar view; older versions start without options. Both paths return the
     * result under requestCode to the TBActivity caller.
     */
    @SuppressLint("RestrictedApi")
    public void navigateToItinerary(Context context, States states, int requestCode, View toolbar) {
        if(context != null) {
            Intent intent = ActItinerary.getCallingIntent(context, states);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptionsCompat options = ActItinerary.getCallingIntentOptions(context, toolbar);
                ((TBActivity)context).startActivityForResult(intent, requestCode, options.toBundle());
            }else {
                ((TBActivity)context).startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * Picks the intent shape from the app's package name and then starts it. The coordinates
     * always go in as the LatLng's latitude and longitude strings.
     */
    public void navigateToExternalNavigationApp(Context context, ExternalApp externalApp,
                                                LatLng coordinates,
                                                boolean avoidTolls) {
        PackageManager packageManager = context.getPackageManager();
        Intent externalNavigationIntent = null;
        switch (externalApp.getPackageName()) {
            // For these two packages, the app's own launch intent is reused and turned into a
            // coordinate request by replacing its action and putting the coordinates in string
            // extras. If the app is not installed, the launch intent is null and the extras step
            // is skipped.
            case "com.mls.mlsdestinator":
            case "com.mls.sparrowgui":
                externalNavigationIntent = packageManager.getLaunchIntentForPackage(externalApp.getPackageName());

                if (externalNavigationIntent != null) {
                    externalNavigationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    externalNavigationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    externalNavigationIntent.setAction("com.mls.sparrowgui.navitatetocoordinates");
                    externalNavigationIntent.putExtra("Longtitute", coordinates.getLonString());
                    externalNavigationIntent.putExtra("Latitude", coordinates.getLatString());
                }
                break;
            // Builds a navigation Uri. For example, latitude "37.98", longitude "23.73" and
            // avoidTolls true give "google.navigation:q=37.98,23.73&avoid=t"; with avoidTolls
            // false the avoid parameter is left empty, "&avoid=".
            case "com.google.android.apps.maps":
                externalNavigationIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("google.navigation:q="
                                + coordinates.getLatString()
                                + ","
                                + coordinates.getLonString()
                                + "&avoid="
                                + (avoidTolls ? "t" : "")));

                // The value returned by externalApp.getContext() is used as the activity class
                // name inside that package.
                externalNavigationIntent.setClassName(externalApp.getPackageName(), externalApp.getContext());
                break;
            // Any other app gets a geo Uri. For example, the same coordinates give
            // "geo:37.98,23.73?navigate=yes", again aimed at the app's package and class.
            default:
                externalNavigationIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:"
                                + coordinates.getLatString()
                                + ","
                                + coordinates.getLonString()
                                + "?navigate=yes"));

                externalNavigationIntent.setClassName(externalApp.getPackageName(), externalApp.getContext());
                break;
        }

        // Exceptions from startActivity, such as ActivityNotFoundException when the target class
        // is missing, are caught and only printed, so the caller gets no error signal.
        try {
            context.startActivity(externalNavigationIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the privacy screen; context must be non-null.
     */
    public void navigateToPrivacyScreen(@NonNull Context context) {
        context.startActivity(PrivacyActivity.getCallingIntent(context));
    }

    /**
     * Opens TestActivity, a different class from the ActTest screen that navigateToTest opens.
     */
    public void navigateToTestScreen(@NonNull Context context) {
        context.startActivity(TestActivity.getCallingIntent(context));
    }

    /**
     * Passes the acceptance rates and the month value straight to the factory.
     */
    public void navigateToAcceptanceRate(@NonNull Context context,
                                         @NonNull AcceptanceRates rates, int month) {
        context.startActivity(ActAcceptanceRate.getCallingIntent(context, rates, month));
    }

    /**
     * Passes the cancellation rates and the month value straight to the factory.
     */
    public void navigateToCancellationRate(@NonNull Context context,
                                           @NonNull CancellationRates rates, int month) {
        context.startActivity(ActCancellationRate.getCallingIntent(context, rates, month));
    }

    /**
     * Hands the array of weekly ride breakdowns to the breakdown screen.
     */
    public void navigateToRidesBreakdown(@NonNull Context context, @NonNull RidesBreakdownWeek[] rides) {
        context.startActivity(ActRidesBreakdown.getCallingIntent(context, rides));
    }

    /**
     * Hands the list of past weeks' earnings to its screen.
     */
    public void navigateToPastWeeksEarnings(@NonNull Context context, final ArrayList<PastWeekEarnings> pastWeeksEarnings) {
        context.startActivity(ActPastWeeksEarnings.getCallingIntent(context, pastWeeksEarnings));
    }

    /**
     * Opens the earnings balance screen without flags.
     */
    public void navigateToMyBalance(@NonNull Context context) {
        context.startActivity(ActEarningsBalance.getCallingIntent(context));
    }

    /**
     * Passes the FAQ text to the withdraw help screen.
     */
    public void navigateToHowToWithdraw(@NonNull Context context, @NonNull CharSequence faqConcepts) {
        context.startActivity(ActHowToWithdraw.getCallingIntent(context, faqConcepts));
    }

    /**
     * Forwards showBackButton to the invoicing details screen.
     */
    public void navigateToInvoicingDetails(@NonNull final Context context, boolean showBackButton) {
        Intent intent = InvoicingDetailsActivity.getCallingIntent(context, showBackButton);
        context.startActivity(intent);
    }

    /**
     * requestCode comes first here. The context is cast to a plain Activity rather than
     * TBActivity, so any Activity can receive the result.
     */
    public void navigateToInstantPaymentConfirmation(int requestCode, Context context, InstantPaymentConfirmationResponse instantPaymentConfirmationResponse) {
        Intent intent = ActInstantPaymentConfirmation.getCallingIntent(context, instantPaymentConfirmationResponse);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }

    /**
     * Opens ActTest, distinct from TestActivity used by navigateToTestScreen.
     */
    public void navigateToTest(Context context) {
        Intent intent = ActTest.getCallingIntent(context);
        context.startActivity(intent);
    }

    /**
     * The new screen slides in from the right. An exit resource of 0 means the current screen
     * plays no exit animation, and the options bundle goes along with startActivity.
     */
    public void navigateToIncentiveDetails(@NonNull final Context context,
                                           @NonNull Incentive incentive) {
        final Intent openDetailsIntent = DetailsActivity.getCallingIntent(context, incentive);
        int enterAnim = R.anim.slide_in_from_right;
        int exitAnim = 0;
        final Bundle bundle = ActivityOptionsCompat
                .makeCustomAnimation(context, enterAnim, exitAnim).toBundle();
        context.startActivity(openDetailsIntent, bundle);
    }

    /**
     * Uses the same slide-in options as navigateToIncentiveDetails, but for the map details
     * screen.
     */
    public void navigateToIncentiveMapDetails(@NonNull final Context context,
                                              @NonNull Incentive incentive) {
        final Intent intent = DetailsMapActivity.getCallingIntent(context, incentive);
        int enterAnim = R.anim.slide_in_from_right;
        int exitAnim = 0;
        final Bundle bundle = ActivityOptionsCompat
                .makeCustomAnimation(context, enterAnim, exitAnim).toBundle();
        context.startActivity(intent, bundle);
    }

    /**
     * Starts another installed app by its package name. When that app is not installed, the launch
     * intent is null, nothing is started and false is returned.
     */
    public boolean navigateToSingleDriverApp(@NonNull final Context context) {
        // getLaunchIntentForPackage also returns null when the package is installed but has no
        // launcher activity.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("co.taxibeat.driver");
        if (launchIntent == null) {
            return false;
        }
        context.startActivity(launchIntent);
        return true;
    }

    /**
     * Opens the system app-info page for this app itself, built from "package:" plus the app's own
     * package name.
     */
    public void navigateToApplicationDetailsSettings(@NonNull final Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
}
