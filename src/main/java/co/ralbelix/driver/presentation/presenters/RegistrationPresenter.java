/*
 * Drives the registration web view: it fetches the account, builds the registration URL from the
 * stored token and an optional referral code, and loads it. Page actions set the mode flags and
 * slot fields, then open a camera, library or upload screen. handleResult routes the returned
 * result by request code into an avatar or document upload. All use-case results arrive as bus
 * events, so initialize registers before the first request. The class also saves the registration
 * position once, logs in again with stored credentials when the token expires, and decides back
 * navigation from the page history.
 */
package co.ralbelix.driver.presentation.presenters;

import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.Location.Location;
import co.ralbelix.common.presentation.components.navigation.Navigator;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.screens.BaseScreen;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.data.repository.Account.AccountRepository;
import co.ralbelix.driver.data.repository.Account.UploadFileRepository;
import co.ralbelix.driver.data.repository.OAuth.OAuthRepository;
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase;
import co.ralbelix.driver.domain.interactors.Account.AuthorizationLoginUseCase;
import co.ralbelix.driver.domain.interactors.Account.UpdateAccountUseCase;
import co.ralbelix.driver.domain.interactors.Account.UploadAvatarUseCase;
import co.ralbelix.driver.domain.interactors.Account.UploadDocUseCase;
import co.ralbelix.driver.domain.interactors.Account.UploadFileUseCase;
import co.ralbelix.driver.domain.models.Account.Account;
import co.ralbelix.driver.domain.models.Account.AccountResponse;
import co.ralbelix.driver.domain.models.Account.UploadAvatarResponse;
import co.ralbelix.driver.domain.models.Account.UploadDocResponse;
import co.ralbelix.driver.domain.models.Account.UploadDocumentResponse;
import co.ralbelix.driver.domain.models.OAuth.AuthorizationLogin;
import co.ralbelix.driver.domain.models.errors.GetAccountError;
import co.ralbelix.driver.domain.models.errors.UpdateAccountError;
import co.ralbelix.driver.domain.models.errors.UploadAvatarError;
import co.ralbelix.driver.domain.models.errors.UploadDocError;
import co.ralbelix.driver.domain.models.errors.UploadDocumentError;
import co.ralbelix.driver.presentation.screens.RegistrationScreen;
import co.ralbelix.driver.presentation.utils.BitmapUtils;
import co.ralbelix.driver.presentation.utils.DocumentUploadDetails;
import co.ralbelix.driver.presentation.utils.PhoneUtils;
import co.ralbelix.driver.presentation.utils.StaticTools;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.HashMap;

public class RegistrationPresenter extends BasePresenter implements Presenter {

    /**
     * Status strings passed to the screen's upload-status methods for loading, failure and
     * success.
     */
    private final String FLAG_LOADING = "LOADING";
    private final String FLAG_ERROR = "ERROR";
    private final String FLAG_SUCCESS = "SUCCESS";
    /**
     * Same value as the platform's Activity.RESULT_OK, -1, and compared with resultCode in
     * handleResult.
     */
    private final int RESULT_OK = -1;
    /**
     * Request codes tell handleResult which launched screen a result belongs to, so they must all
     * differ.
     */
    private final int REQUEST_CODE_DOCUMENT_LIBRARY = 100;
    private final int REQUEST_CODE_DOCUMENT_CAMERA = 200;
    private final int REQUEST_CODE_NEW_DOCUMENT = 400;
    private final int REQUEST_CODE_PHOTO_UPLOAD = 500;
    private final int REQUEST_AVATAR_IMAGE_CAMERA = 300;
    private final int GALLERY_INTENT_CALLED = 10000;
    private final int GALLERY_KITKAT_INTENT_CALLED = 20000;
    private RegistrationScreen screen;
    Uri pathCamera;
    /**
     * The file to upload for the current document request. clickedOpenCamera sets it to the
     * camera's target before launch, or a library result sets it to the chosen file; sendFile
     * reads it.
     */
    File document = null;
    File avatar = null;
    /**
     * slot, slot_name and docPart describe the current upload target and are overwritten by each
     * click, so response handlers report status for the slot chosen last.
     */
    String slot;
    int docPart;
    String slot_name;
    String file_to_upload;
    private Navigator navigator;
    /**
     * Mode flags read by the camera, library and sendFile paths. stepAvatar sends picks to avatar
     * handling; stepDoc chooses the part-based document upload over the slot-based one.
     */
    boolean stepAvatar = false;
    boolean stepDoc = false;
    private Account account;
    private boolean hasHistory;


    public RegistrationPresenter(RegistrationScreen screen, Navigator navigator) {
        this.screen = screen;
        this.navigator = navigator;
        // Orientation is fixed at construction, before initialize registers for events.
        forcePortraitOrientation();
    }

    @Override
    protected BaseScreen getScreen() {
        return screen;
    }

    @Override
    public void destroy() {
        unregister();
    }

    @Override
    public void stop() {

    }

    @Override
    public void start() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public void onReloginError() {

    }

    public void initialize() {
        // Registering first lets the response posted by the account use case reach
        // onGetAccountResponse.
        register();
        getAccountResponse();

    }

    public void getAccountResponse() {
        screen.showLoading();
        executeUseCase(new AccountUseCase(AccountRepository.INSTANCE));
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }


    //////////////////////////////////////////////////////////////////////////////
    //                                   ACCOUNT
    //////////////////////////////////////////////////////////////////////////////
    @Subscribe
    public void onGetAccountResponse(AccountResponse response) {
        setAccount(response.getAccount());
        // Query parameters are added to the server-given base with '&', so the base is expected to
        // already carry a query string. Example: base "...?a=1", token "abc" and referral "R1"
        // give "...?a=1&urlToken=abc&referral=R1".
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(response.getDriverMenu().getRegistrationUrl());
        urlBuilder.append("&urlToken=" + getSharedPreferencesString("Token"));

        String referral = getSharedPreferencesString("referral_code");
        // A missing or blank referral code adds no parameter.
        if (referral != null && !referral.trim().isEmpty()) {
            urlBuilder.append("&referral=" + referral);
        }
        String urlRegistration = urlBuilder.toString();

        screen.loadRegistrationURL(urlRegistration);
        // Runs after setAccount because checkDevicePrimaryEmail reads the account through
        // getAccount.
        checkDevicePrimaryEmail();
    }

    private void checkDevicePrimaryEmail() {
        // Fills only an empty account email, and only when the device has a matching account, so
        // an existing email is never overwritten.
        if ((getAccount().getEmail() == null || getAccount().getEmail().equals("")) && getPrimaryDeviceEmail() != null) {

            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("email", getPrimaryDeviceEmail());
            executeUseCase(new UpdateAccountUseCase(parameters, AccountRepository.INSTANCE));
        }
    }

    private String getPrimaryDeviceEmail() {

        // Uses the name of the first account of the queried type; with none it returns null and no
        // update is sent.
        android.accounts.Account[] accounts = AccountManager.get(getScreen().getScreenContext()).getAccountsByType("com.google");

        if (accounts.length > 0) {
            return accounts[0].name;
        }

        return null;
    }

    @Subscribe
    public void onGetAccountError(GetAccountError error) {
        screen.hideLoading();
        // Every account-fetch failure takes the error-and-exit path, whatever kind of error it is.
        screen.showNoInternetErrorAndExit();
    }

    public void sendAvatar() {
        screen.showStatusAvatarUpload(FLAG_LOADING);
        // avatar must already be set by handleResult; it is compressed before upload.
        executeUseCase(new UploadAvatarUseCase(BitmapUtils.createCompressedFile(avatar), UploadFileRepository.getInstance()));
    }

    @Subscribe
    public void onUploadAvatarResponse(UploadAvatarResponse response) {
        // Avatar success also marks the photo step, so both indicators move together; the error
        // handler mirrors this.
        screen.showStatusAvatarUpload(FLAG_SUCCESS);
        screen.showStatusPhotoUpload(FLAG_SUCCESS);
    }

    @Subscribe
    public void onUploadAvatarError(UploadAvatarError error) {
        screen.showStatusAvatarUpload(FLAG_ERROR);
        screen.showStatusPhotoUpload(FLAG_ERROR);
    }


    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Routes each activity result by the request code used at launch. Most branches act only
        // on RESULT_OK and otherwise return without effect.
        switch (requestCode) {
            case REQUEST_CODE_DOCUMENT_LIBRARY:
                if (resultCode == RESULT_OK) {
                    try {
                        // The returned Uri is turned into a file path before upload. Any
                        // exception, including one from a null intent, is reported as a
                        // connectivity error.
                        document = new File(StaticTools.getPath(screen.getScreenContext(), data.getData()));
                        sendFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                        screen.showNoInternetError();
                    }
                }
                return;
            case REQUEST_CODE_DOCUMENT_CAMERA:
                if (resultCode == RESULT_OK) {
                    try {
                        // No intent data is read here: the camera wrote into the document file
                        // chosen in clickedOpenCamera before launch.
                        sendFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                        screen.showNoInternetError();
                    }

                }
                return;
            case REQUEST_AVATAR_IMAGE_CAMERA:
                // The in-app avatar camera answers with its own codes: 222 carries the produced
                // file in the "result_file" extra and starts the upload, and 333 reopens the
                // camera. RESULT_OK instead carries an image Uri sent to cropping, whose result
                // comes back under this same request code.
                if (resultCode == 222) {
                    try {
                        avatar = (File) data.getExtras().get("result_file");
                        sendAvatar();
                    } catch (Exception e) {
                        e.printStackTrace();
                        screen.showNoInternetError();
                    }

                } else if (resultCode == 333) {
                    try {
                        getNavigator().navigateToTaxibeatCamera(screen.getScreenContext(), REQUEST_AVATAR_IMAGE_CAMERA);
                    } catch (Exception e) {
                        e.printStackTrace();
                        screen.showNoInternetError();
                    }
                }
                if (resultCode == RESULT_OK) {
                    getNavigator().navigateToCropImage(screen.getScreenContext(), REQUEST_AVATAR_IMAGE_CAMERA, data.getData());
                }
                return;
            case REQUEST_CODE_NEW_DOCUMENT:
                return;
            case REQUEST_CODE_PHOTO_UPLOAD:
                if (resultCode == RESULT_OK) {
                    screen.showStatusPhotoUpload(FLAG_SUCCESS);
                }
                return;
            case GALLERY_INTENT_CALLED:
                if (resultCode == RESULT_OK) {
                    // Gallery picks go into the same crop step, so the cropped file returns as a
                    // REQUEST_AVATAR_IMAGE_CAMERA result.
                    getNavigator().navigateToCropImage(screen.getScreenContext(), REQUEST_AVATAR_IMAGE_CAMERA, data.getData());
                }
                return;
            case GALLERY_KITKAT_INTENT_CALLED:
                if (resultCode == RESULT_OK) {
                    // The picked Uri is converted by BitmapUtils before it goes to cropping.
                    Uri selectedImage = BitmapUtils.createUriFromPath(screen.getScreenContext(), data.getData());
                    getNavigator().navigateToCropImage(screen.getScreenContext(), REQUEST_AVATAR_IMAGE_CAMERA, selectedImage);
                }
                break;
            default:
                break;


        }

    }

    public void clickedOpenCamera() {
        screen.hidePickImageDialog();

        // Avatars use the in-app camera, whose result comes back as 222 or 333. Documents use the
        // system camera writing into a file named from file_to_upload.
        if (stepAvatar) {
            getNavigator().navigateToTaxibeatCamera(screen.getScreenContext(), REQUEST_AVATAR_IMAGE_CAMERA);
        } else {
            // External storage is used when mounted, otherwise the app cache directory; for
            // example, file_to_upload "id" gives "id.jpeg" in either place.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                document = new File(new File(android.os.Environment.getExternalStorageDirectory(), file_to_upload + ".jpeg").getPath());
            } else {
                document = new File(new File(screen.getScreenContext().getCacheDir(), file_to_upload + ".jpeg").getPath());
            }
            if (document != null) {
                pathCamera = Uri.fromFile(document);
                getNavigator().navigateToAndroidCamera(screen.getScreenContext(), REQUEST_CODE_DOCUMENT_CAMERA, Uri.fromFile(document));
            }
        }
    }

    public void clickedOpenLibrary() {
        screen.hidePickImageDialog();
        if (stepAvatar) {
            // API 19 decides which library picker opens. Avatar picks return under
            // GALLERY_KITKAT_INTENT_CALLED on both pickers, and documents return under
            // REQUEST_CODE_DOCUMENT_LIBRARY.
            if (Build.VERSION.SDK_INT < 19) {
                getNavigator().navigateToLibraryPreKitKat(screen.getScreenContext(), GALLERY_KITKAT_INTENT_CALLED);
            } else {
                getNavigator().navigateToLibraryPostKitKat(screen.getScreenContext(), GALLERY_KITKAT_INTENT_CALLED);
            }
        } else {
            if (Build.VERSION.SDK_INT < 19) {
                getNavigator().navigateToLibraryPreKitKat(screen.getScreenContext(), REQUEST_CODE_DOCUMENT_LIBRARY);
            } else {
                getNavigator().navigateToLibraryPostKitKat(screen.getScreenContext(), REQUEST_CODE_DOCUMENT_LIBRARY);
            }
        }
    }

    void sendFile() {
        // stepDoc picks the part-based upload, answered by onUploadDocResponse. Otherwise the slot
        // upload shows a loading status first and is answered by the document response handlers.
        // The document is made smaller before either upload.
        if (stepDoc) {
            executeUseCase(new UploadDocUseCase(slot_name, BitmapUtils.createSmallerBitmap(document), docPart, UploadFileRepository.getInstance()));
        } else {
            screen.showStatusDocumentUpload(slot_name, FLAG_LOADING);
            executeUseCase(new UploadFileUseCase(slot, slot_name, BitmapUtils.createSmallerBitmap(document), UploadFileRepository.getInstance()));
        }

    }

    @Subscribe
    public void onUploadDocResponse(UploadDocResponse response) {
        // A finished part upload moves the page to the next step for that slot name.
        screen.changeStep(slot_name);
    }

    @Subscribe
    public void onUploadDocError(UploadDocError error) {
    }


    @Subscribe
    public void onUploadDocumentResponse(UploadDocumentResponse response) {
        screen.showStatusDocumentUpload(slot_name, FLAG_SUCCESS);
    }

    @Subscribe
    public void onUploadDocumentError(UploadDocumentError error) {

        screen.showStatusDocumentUpload(slot_name, FLAG_ERROR);
    }

    /**
     * Slot uploads clear both mode flags and build the slot id from the number; for example,
     * type_slot 3 gives "slot_3".
     */
    public void clickedUploadDocument(int type_slot, String type_doc) {
        stepDoc = false;
        stepAvatar = false;
        slot_name = type_doc;
        slot = "slot_" + type_slot;
        screen.showPickImageDialog();
    }

    public void clickedUploadDoc(String type_doc, int type_part) {
        stepDoc = true;
        stepAvatar = false;
        // type_doc is passed as both the first and second argument; the page title is taken from
        // the web view.
        DocumentUploadDetails documentUploadDetails = new DocumentUploadDetails(type_doc, type_doc, screen.getWebViewTitle(), type_part, false, false);
        slot_name = type_doc;
        docPart = type_part;
        // API 23 and above use a different upload screen from older versions.
        if (Build.VERSION.SDK_INT >= 23) {
            getNavigator().navigateToDocumentsUpload(screen.getScreenContext(), documentUploadDetails);
        } else {
            getNavigator().navigateToDocumentsUploadPreM(screen.getScreenContext(), documentUploadDetails);
        }

    }

    public void clickedUploadPhoto() {
        stepAvatar = true;
        // Reuses docPart from the last part request, or 0 if none was made.
        DocumentUploadDetails documentUploadDetails = new DocumentUploadDetails(screen.getAppContext().getResources().getString(R.string.editAvatarButtonKey), "avatar", screen.getWebViewTitle(), docPart, false, false);
        if (Build.VERSION.SDK_INT >= 23) {
            getNavigator().navigateToAvatarUpload(screen.getScreenContext(), documentUploadDetails);
        } else {
            getNavigator().navigateToAvatarUploadPreM(screen.getScreenContext(), documentUploadDetails);
        }
    }

    public void clickedUploadAvatar() {
        stepAvatar = true;
        screen.showPickImageDialog();

    }


    public void finishedRegistration() {
        saveUsersRegistrationPosition();

        // The completion analytics events are sent only while the stored flag is unset; the flag
        // is set right after the first send, so they go out once.
        if (!getSharedPreferencesBoolean("has_sent_docs_received")) {
            analyticsTuneSendEvent("Docs_received");
            analyticsFacebookSendEvent("fb_mobile_complete_registration");
            storeSharedPreferences("has_sent_docs_received", true);
        }

        getNavigator().navigateToFinalRegistrationScreen(screen.getScreenContext());
        screen.finishScreen();
    }

    private void saveUsersRegistrationPosition() {
        // Sends the registration position only when neither the local preference nor the account
        // already has one, taking it from the last stored location.
        if (getSharedPreferencesLatLng("users_registration_position").hasNoCoordinates()
                && !getAccount().isRegPositionSaved()) {
            LatLng lastLatLng = getLastFromPrefs().getPosition();

            HashMap<String, String> regPosition = new HashMap<>();
            regPosition.put("reg_lat", lastLatLng.getLatString());
            regPosition.put("reg_lng", lastLatLng.getLonString());

            executeUseCase(new UpdateAccountUseCase(regPosition, AccountRepository.INSTANCE));
        }
    }

    @Subscribe
    public void onUpdateAccountError(UpdateAccountError error) {
        // Any update-account failure lands here, including a failed email update. When no position
        // is recorded, it is stored locally as "lat,lng", so later checks of the preference see a
        // saved position; a null position is ignored.
        if (getSharedPreferencesLatLng("users_registration_position").hasNoCoordinates()
                && !getAccount().isRegPositionSaved()) {

            try {
                LatLng lastLatLng = getLastFromPrefs().getPosition();
                storeSharedPreferences(
                        "users_registration_position",
                        lastLatLng.getLatString() + "," + lastLatLng.getLonString());
            } catch (NullPointerException nullPointerException) {

            }
        }

    }

    /**
     * The page reports whether it can go back, which sets the toolbar icon and, through
     * hasHistory, what backPressed does.
     */
    public void viewRendered(boolean hasHistory) {
        setHasHistory(hasHistory);
        if (hasHistory()) {
            screen.setToolbarBackIcon();
        } else {
            screen.setToolbarXIcon();
        }
    }

    public void backPressed() {
        if (hasHistory()) {
            screen.goBack();
        } else {
            screen.finishScreen();
        }
    }

    private boolean hasHistory() {
        return hasHistory;
    }

    private void setHasHistory(boolean hasHistory) {
        this.hasHistory = hasHistory;
    }


    public void onTokenExpired() {
        doLogin();
    }

    private void doLogin() {
        // Builds a password-grant login from stored preferences and device details.
        HashMap<String, String> loginInfo = new HashMap<String, String>();
        loginInfo.put("grant_type", "password");
        loginInfo.put("region", getSharedPreferencesString("countryLogin"));
        loginInfo.put("username", getSharedPreferencesString("USERNAME"));
        loginInfo.put("password", getSharedPreferencesString("PASSWORD"));
        loginInfo.put("udid", PhoneUtils.getUDIDIMEI(screen.getScreenContext()));
        loginInfo.put("locale", PhoneUtils.getLocale());
        loginInfo.put("platform", "android");
        loginInfo.put("device", PhoneUtils.getDevice());
        loginInfo.put("os_version", PhoneUtils.getOSVersion());
        loginInfo.put("app_version", PhoneUtils.getApplicationVersion(screen.getScreenContext()));
        loginInfo.put("push_token", getSharedPreferencesString("pushToken"));

        // The heatmap version is sent only when a stored value exists.
        if (!getSharedPreferencesString("last_heatmap_zones_version_datetime").isEmpty())
            loginInfo.put("last_heatmap_version_datetime", getSharedPreferencesString("last_heatmap_zones_version_datetime"));

        try {
            loginInfo.put("device_density", "" + ViewUtils.getIntDensity(screen.getScreenContext().getResources()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Location location = getLastFromPrefs();
        LatLng position = location.getPosition();
        // A position with either coordinate at 0 is treated as unknown and sent as empty strings;
        // for example, (37.9, 0) sends lat and lng as "".
        if (position.getLatitude() != 0 && position.getLongitude() != 0) {
            loginInfo.put("lat", position.getLatString());
            loginInfo.put("lng", position.getLonString());
        } else {
            loginInfo.put("lat", "");
            loginInfo.put("lng", "");
        }
        AuthorizationLoginUseCase loginUseCase = new AuthorizationLoginUseCase(OAuthRepository.INSTANCE);
        loginUseCase.loginUserWithLoggedInToken("settings,resource/heatmap_zones", loginInfo);

    }

    @Subscribe
    public void onAuthorizationResponse(AuthorizationLogin authorizationLogin) {

        // Blanks the web view, then fetches the account again, which rebuilds the URL with
        // whatever token is stored at that point.
        screen.loadRegistrationURL("about:blank");
        getAccountResponse();

    }

    @NonNull
    private Location getLastFromPrefs() {
        // Built from separately stored preference values, so it reflects the last saved fix, not a
        // live reading.
        Location location = new Location(true);
        LatLng latLng = new LatLng(getSharedPreferencesDouble("latitude"), getSharedPreferencesDouble("longtitude"));
        location.setPosition(latLng);
        location.setSpeed(getSharedPreferencesFloat("speed"));
        location.setBearing(getSharedPreferencesInt("bearing"));
        location.setAltitude(getSharedPreferencesFloat("altitude"));
        return location;
    }


    public void navigateToExternalDialer(String s) {
        // Uses the navigator passed to the constructor rather than getNavigator().
        navigator.navigateToExternalAction(screen.getScreenContext(), s);
    }
}
