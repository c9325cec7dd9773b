/*
 * Runs the driver app's start screen. A shared debug profile supplies the country settings, which
 * are saved to prefs. Next come checks for runtime permissions, a device identifier, GPS and
 * mock-location apps. Once they pass, the last known location is read and the app logs in with the
 * stored username and password or with client credentials. Login, account and statistics results
 * arrive as Otto events on the UI bus; the @Subscribe handlers chain them into navigation.
 * Location, login and account failures show a connection error and start a five-step countdown
 * that calls connectToCountry again. pausedForGps and pausedForPermission let resume continue once
 * the user returns from system settings.
 */
package co.ralbelix.driver.presentation.presenters

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import co.ralbelix.common.domain.executors.BusProvider
import co.ralbelix.common.domain.executors.SafeBus
import co.ralbelix.common.domain.interactors.SharedPrefsUseCase
import co.ralbelix.common.domain.models.Location.LatLng
import co.ralbelix.common.domain.models.Location.Location
import co.ralbelix.common.presentation.presenters.Presenter
import co.ralbelix.common.presentation.utils.RepeatableTask
import co.ralbelix.common.presentation.utils.ViewUtils
import co.ralbelix.common.presentation.utils.location.LastLocationProvider
import co.ralbelix.common.presentation.utils.location.LocationClientError
import co.ralbelix.common.presentation.utils.location.isGpsEnabled
import co.ralbelix.common.presentation.screens.BaseScreen
import co.ralbelix.driver.R
import co.ralbelix.driver.data.repository.Account.AccountRepository
import co.ralbelix.driver.data.repository.DriverStatisticsRepository
import co.ralbelix.driver.data.repository.OAuth.OAuthRepository
import co.ralbelix.driver.domain.interactors.Account.AccountUseCase
import co.ralbelix.driver.domain.interactors.Account.AuthorizationLoginUseCase
import co.ralbelix.driver.domain.interactors.Account.PlainLoginUseCase
import co.ralbelix.driver.domain.interactors.GetDriverStatisticsUseCase
import co.ralbelix.driver.domain.models.Account.AccountResponse
import co.ralbelix.driver.domain.models.DriverStatistics
import co.ralbelix.driver.domain.models.OAuth.AuthorizationLogin
import co.ralbelix.driver.domain.models.OAuth.PlainLogin
import co.ralbelix.driver.domain.models.errors.DriverStatisticsError
import co.ralbelix.driver.domain.models.errors.GetAccountError
import co.ralbelix.driver.domain.models.errors.OAuth.AuthorizationLoginError
import co.ralbelix.driver.domain.models.errors.OAuth.PlainLoginError
import co.ralbelix.driver.presentation.CompetitorAppsTracker
import co.ralbelix.driver.presentation.components.DriverApplication
import co.ralbelix.driver.presentation.components.services.DriverAttributionService
import co.ralbelix.driver.presentation.components.services.DriverService
import co.ralbelix.driver.presentation.navigation.Navigator
import co.ralbelix.driver.presentation.screens.StartScreen
import co.ralbelix.driver.presentation.utils.PhoneUtils
import co.ralbelix.driver.presentation.utils.RedirectToSingleDriverDelegate

import com.zenvanix.debuglibrary.DebugHelper
import com.zenvanix.debuglibrary.SharedProfile
import com.crashlytics.android.Crashlytics
import com.squareup.otto.Subscribe

import java.util.Locale

import timber.log.Timber

class StartPresenter
/**
 * Every collaborator except screen and competitorAppsTracker has a default, so callers only have
 * to pass those two. The retry countdown built here only does something once setRepeatableTask
 * gives it a listener and a repeat limit.
 */
constructor(private val screen: StartScreen,
            private val driverApplication: DriverApplication = DriverApplication.getInstance() as DriverApplication,
            private val debugHelper: DebugHelper = DebugHelper(screen.getScreenContext()),
            private val retryTask: RepeatableTask = RepeatableTask(1000L),
            private val competitorAppsTracker: CompetitorAppsTracker,
            private val accountUseCase: AccountUseCase = AccountUseCase(AccountRepository),
            private val authorizationLoginUseCase: AuthorizationLoginUseCase = AuthorizationLoginUseCase(OAuthRepository),
            private val plainLoginUseCase: PlainLoginUseCase = PlainLoginUseCase(OAuthRepository),
            private val getDriverStatisticsUseCase: GetDriverStatisticsUseCase = GetDriverStatisticsUseCase(DriverStatisticsRepository),
            private val sharedPrefsUseCase: SharedPrefsUseCase = SharedPrefsUseCase(),
            private val beatNavigator: Navigator = Navigator.getInstance(),
            private val uiBus: SafeBus = SafeBus(BusProvider.getUIBusInstance())) : BasePresenter(), Presenter {

    companion object {
        /**
         * LAT and LNG are only compared inside getCorrectedPosition to choose an axis. The request
         * maps use their own literal "lat" and "lng" keys.
         */
        private val LAT = "lat"
        private val LNG = "lng"

        /**
         * The same code goes out with requestPermissions and is matched in handlePermissionResult.
         * Results carrying any other code are ignored.
         */
        private val REQUEST_PERMISSIONS = 0
    }

    // Set by openGPSSettings. resume clears it and retries connectToCountry once.
    private var pausedForGps: Boolean = false
    // Set by rationaleClicked. While it is true, every resume re-checks all six permissions. Only
    // decideAfterPermissionResult clears it, and only once all six are granted.
    private var pausedForPermission: Boolean = false

    // The fix is saved to prefs before logging in. connectToBeat then uses only its LatLng to
    // choose between the credentials login and the plain login.
    private val lastLocationCallback = { lastKnownLocation: Location ->
            this.storePositionParameters(lastKnownLocation)
            val latLng = lastKnownLocation.position
            connectToBeat(latLng) }

    // Location client errors hide the loading shown by initLocationClientAndConnectToBeat, show
    // the connection error and start the retry countdown.
    private val locationClientError = { _: LocationClientError ->
            screen.hideLoading()
            screen.showNoInternetError()
            startRepeatableTask() }


    // Rebuilt on every read from the current grant state. It lists, in a fixed order, those of the
    // six required permissions not yet granted. An empty array means everything is granted, and
    // connectToCountry takes that as the go-ahead.
    private val permissionsArray: Array<String>
        get() {
            val permissions = ArrayList<String>()
            if (!hasLocationPermission()) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            if (!hasTelephonyPermission()) {
                permissions.add(Manifest.permission.READ_PHONE_STATE)
            }
            if (!hasWriteExternalPermission()) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (!hasCameraPermission()) {
                permissions.add(Manifest.permission.CAMERA)
            }
            if (!hasContactsPermission()) {
                permissions.add(Manifest.permission.GET_ACCOUNTS)
            }
            if (!hasRecordAudioPermission()) {
                permissions.add(Manifest.permission.RECORD_AUDIO)
            }
            return permissions.toTypedArray()
        }

    // BasePresenter uses this to reach the screen it drives.
    override fun getScreen(): BaseScreen = screen

    // No analytics screen name is reported for this screen.
    override fun getAnalyticsScreenName(): Nothing? {
        return null
    }

    // The order matters. The presenter registers on the bus before any request is sent, so no
    // response is missed. setRepeatableTask arms the countdown before setCountry starts the async
    // profile read, whose connect path can start a retry.
    fun initialize() {
        setOrientation()
        this.uiBus.register(this)
        DriverService.stop(screen.getScreenContext())
        initializeFabric()
        setRepeatableTask()
        clearPref()
        setCountry()
    }

    // Only one of the two pause reasons is handled per resume. The permission re-check takes
    // priority over the GPS retry.
    override fun resume() {
        if (this.pausedForPermission) {
            decideAfterPermissionResult(hasLocationPermission(),
                    hasTelephonyPermission(),
                    hasWriteExternalPermission(),
                    hasCameraPermission(),
                    hasContactsPermission(),
                    hasRecordAudioPermission())
        } else if (this.pausedForGps) {
            pausedForGps = false
            connectToCountry()
        }
    }

    override fun pause() {

    }

    override fun start() {

    }

    override fun stop() {

    }

    // Unregisters both this presenter and the inherited stateSubscriber. The navigation paths call
    // this before leaving, so events that arrive late no longer reach the screen.
    override fun destroy() {
        this.uiBus.unregister(this)
        this.uiBus.unregister(this.stateSubscriber)
    }

    // Left empty, so relogin errors cause no action on this screen.
    override fun onReloginError() {

    }

    // Tags crash reports with the stored username when one exists. Any exception is printed and
    // swallowed so startup carries on.
    private fun initializeFabric() {
        try {
            if (this.sharedPrefsUseCase.getStringPref("USERNAME") != null) {
                Crashlytics.setString("driver", this.sharedPrefsUseCase.getStringPref("USERNAME"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Public entry used by the retry countdown, resume, the profile callback and the permission
    // flow. Each call recomputes which permissions are missing.
    fun connectToCountry() {
        connectToCountry(permissionsArray)
    }

    // The gates run in a fixed order: missing permissions, then device identifier, GPS,
    // mock-location app, and finally location. The first gate that fails shows its prompt and
    // stops here. For permissions, the flow continues in handlePermissionResult.
    private fun connectToCountry(permissions: Array<String>) {
        if (permissions.isNotEmpty()) {
            screen.requestPermissions(StartPresenter.REQUEST_PERMISSIONS, permissions)
            return
        }

        val mockLocationAppInstalled = PhoneUtils.getFirstMockLocationAppInstalled()
        if (PhoneUtils.getUDIDIMEI(screen.getScreenContext()) == null) {
            screen.showNotSupportedDeviceDialog()
        } else if (!isGpsEnabled(screen.getScreenContext(), true)) {
            screen.showOpenGPSPrompt()
        } else if (!mockLocationAppInstalled.isBlank()) {
            // A non-blank app name means a mock-location app was found. The user is blocked with a
            // dialog naming it.
            screen.showMockAppInstalledDialog(mockLocationAppInstalled)
        } else {
            initLocationClientAndConnectToBeat()
        }

    }

    /**
     * Reads the shared debug profile and stores the country settings, then connects.
     */
    private fun setCountry() {
        this.debugHelper.getSharedProfile(screen.getScreenContext().getPackageName(), object : DebugHelper.OnSharedProfileReceivedListener {
            override fun onSharedProfileReceived(sharedProfile: SharedProfile?) {
                if (sharedProfile != null) {
                    Timber.i("Starting project with:\n%s", sharedProfile.toString())

                    // The debug and log flags are saved for later reads. startTuneAttribution
                    // checks the "debug" flag to skip attribution.
                    sharedPrefsUseCase.savePref("debug", sharedProfile.isDebug)
                    sharedPrefsUseCase.savePref("log", sharedProfile.isLog)

                    if (sharedProfile.isLog) {
                        // Timber's debug tree is planted only when the profile asks for logging.
                        Timber.plant(Timber.DebugTree())
                    }

                    //country debugHelper
                    if (sharedProfile.isDebug) {
                        // Lowercasing uses Locale.ENGLISH so the saved country keys do not change
                        // with the device's language. For example, a Turkish locale would map "I"
                        // to a dotless i.
                        val countryName = sharedProfile.configurationLocale.lowercase(Locale.ENGLISH)
                        val countryLoginName = sharedProfile.configurationRegion.lowercase(Locale.ENGLISH)
                        sharedPrefsUseCase.savePref("country", countryName)
                        sharedPrefsUseCase.savePref("countryLogin", countryLoginName)
                        sharedPrefsUseCase.savePref("sandboxAppKey", sharedProfile.configurationKey)
                    } else {
                        // A non-debug profile falls back to the same resource defaults as a
                        // missing profile.
                        sharedPrefsUseCase.savePref("country", screen.getScreenContext().getResources().getString(R.string.COUNTRY))
                        sharedPrefsUseCase.savePref("countryLogin", screen.getScreenContext().getResources().getString(R.string.COUNTRY_LOGIN))
                        sharedPrefsUseCase.savePref("sandboxAppKey", screen.getScreenContext().getResources().getString(R.string.DEFAULT_APP_KEY))
                    }

                    // Both branches save the three keys and then connect. A profile therefore
                    // always ends in connectToCountry.
                    connectToCountry()
                } else {
                    /*
                * If there is a problem with the SharedProfile Settings.
                * Set the defaults!
                 */
                    sharedPrefsUseCase.savePref("country", screen.getScreenContext().getResources().getString(R.string.COUNTRY))
                    sharedPrefsUseCase.savePref("countryLogin", screen.getScreenContext().getResources().getString(R.string.COUNTRY_LOGIN))
                    sharedPrefsUseCase.savePref("sandboxAppKey", screen.getScreenContext().getResources().getString(R.string.DEFAULT_APP_KEY))
                    connectToCountry()
                }
            }
        })
    }

    // Resets the payable-notification flag on every start.
    private fun clearPref() {
        sharedPrefsUseCase.savePref("seen_payable_notification", false)
    }

    // The loading shown here is hidden by the location error callback or by the login and
    // statistics handlers. Each call, including every retry, builds a new LastLocationProvider on
    // the app context.
    private fun initLocationClientAndConnectToBeat() {
        screen.showLoading()
        val lastLocationProvider = LastLocationProvider(screen.getAppContext(),
                lastLocationCallback,
                locationClientError)

        lastLocationProvider.initialize()
    }

    // Either finishes the screen when the delegate redirects, or runs initialize. So when this
    // entry point is used, the whole startup waits for the check.
    fun initSingleDriverAppDelegate() {
        val callbacks = object : RedirectToSingleDriverDelegate.Callbacks {
            override fun withRedirect() {
                screen.finishScreen()
            }

            override fun withoutRedirect() {
                initialize()
            }
        }
        val redirectToSingleDriverAppDelegate = RedirectToSingleDriverDelegate(screen.getScreenContext(), navigator, callbacks)
        redirectToSingleDriverAppDelegate.checkForSingleDriverAppInstalled()

    }

    // The block flag is saved first. A blocked account also gets "available" set to false,
    // whatever its status. Statuses that leave the screen return early. Only ACTIVE falls through
    // to startSinchIntegration. Both ACTIVE and BLOCKED_CRIMINAL_RECORDS_UPDATE clear
    // referral_code and go on to fetch driver statistics.
    @Subscribe
    fun onGetAccountResponse(accountResponse: AccountResponse) {
        sharedPrefsUseCase.savePref("blocked", accountResponse.getAccount().getPropertyBlockStatus().hasType())
        if (accountResponse.getAccount().getPropertyBlockStatus().hasType())
            sharedPrefsUseCase.savePref("available", false)

        when (accountResponse.type) {
            AccountResponse.AccountStatus.BLOCKED_CRIMINAL_RECORDS_UPDATE -> {
                sharedPrefsUseCase.savePref("referral_code", "")
                getIfNewDriverFromStats()
                return
            }
            AccountResponse.AccountStatus.BLOCKED_CRIMINAL_RECORDS_MISSING -> {
                destroy()
                beatNavigator.navigateToUploadCriminalRecords(screen.getScreenContext())
                screen.finishScreen()
                return
            }
            AccountResponse.AccountStatus.BLOCKED_WRONG_VERSION -> {
                // The wrong-version status keeps the screen open with a dialog. goToPlayStore
                // handles what happens next.
                screen.showWrongVersionDialog()
                return
            }
            AccountResponse.AccountStatus.REJECTED_GENERAL_REASON -> {
                beatNavigator.navigateToRegistrationRejected(screen.getScreenContext(), accountResponse.getAccount().getPropertyRejectStatus())
                screen.finishScreen()
                return
            }
            AccountResponse.AccountStatus.REJECTED_CAR_INSPECTION -> {
                beatNavigator.navigateToFinalRegistrationScreenRejected(screen.getScreenContext(), accountResponse.getAccount().getPropertyRejectStatus())
                screen.finishScreen()
                return
            }
            AccountResponse.AccountStatus.REGISTRATION_INCOMPLETE -> {
                destroy()
                beatNavigator.navigateToActRegistration(screen.getScreenContext())
                screen.finishScreen()
                return
            }
            AccountResponse.AccountStatus.ACTIVE -> Unit
        }
        driverApplication.startSinchIntegration()
        sharedPrefsUseCase.savePref("referral_code", "")
        getIfNewDriverFromStats()
    }

    @Subscribe
    fun onGetAccountError(getAccountError: GetAccountError) {
        // Same retry path as a general login error. The countdown ends by running the whole
        // connect flow again.
        screen.showNoInternetError()
        startRepeatableTask()
    }

    // A total above zero stores is_new_driver as true; for example, 3 rides gives true and 0 gives
    // false. Either way the flow moves on to the status screen.
    @Subscribe
    fun onDriverStatisticsResponse(driverStatistics: DriverStatistics) {
        screen.hideLoading()
        if (driverStatistics.ridesTotal > 0) {
            sharedPrefsUseCase.savePref("is_new_driver", true)
        } else {
            sharedPrefsUseCase.savePref("is_new_driver", false)
        }
        continueToAccountSetup()
    }

    @Subscribe
    fun onDriverStatisticsError(driverStatisticsError: DriverStatisticsError) {
        screen.hideLoading()
        sharedPrefsUseCase.savePref("is_new_driver", false)
        continueToAccountSetup()
    }

    // Unregisters from the bus before navigating and finishing, so no further events are handled
    // by this presenter.
    private fun continueToAccountSetup() {
        destroy()
        beatNavigator.navigateToStatus(screen.getScreenContext())
        screen.finishScreen()
    }

    fun finishScreen() {
        screen.finishScreen()
    }

    // Each tick shows the remaining count as 5 minus currentRepeat. For example, currentRepeat 2
    // shows 3. When the five repeats run out, the error is hidden and connectToCountry starts the
    // full check sequence again.
    private fun setRepeatableTask() {
        this.retryTask.setListener(object : RepeatableTask.TaskListenerAdapter() {
            override fun onTaskUpdate() {
                super.onTaskUpdate()
                val count = 5 - retryTask.currentRepeat
                screen.changeCounter(count)
            }

            override fun onTaskFinished() {
                super.onTaskFinished()
                screen.hideErrorConnection()
                connectToCountry()
            }
        })

        this.retryTask.setMaxRepeats(5)
    }

    // Any running countdown is cancelled first. An error that arrives while counting down
    // therefore starts a new countdown rather than running a second one alongside it.
    private fun startRepeatableTask() {
        retryTask.cancel()
        retryTask.startWithDelay()
    }

    // This and the five checks below ask ContextCompat about a single manifest permission on the
    // screen context.
    private fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(screen.getScreenContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    private fun hasTelephonyPermission(): Boolean {
        return ContextCompat.checkSelfPermission(screen.getScreenContext(),
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
    }

    private fun hasWriteExternalPermission(): Boolean {
        return ContextCompat.checkSelfPermission(screen.getScreenContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    private fun hasCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(screen.getScreenContext(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    private fun hasContactsPermission(): Boolean {
        return ContextCompat.checkSelfPermission(screen.getScreenContext(),
                Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
    }

    private fun hasRecordAudioPermission(): Boolean {
        return ContextCompat.checkSelfPermission(screen.getScreenContext(),
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    }

    // Each flag becomes true if this response granted that permission or if it is already granted
    // now. So permissions granted earlier and left out of this request still count. For example,
    // if only CAMERA was requested and location was granted before, both flags end up true. An
    // empty result array leaves every flag false and shows the rationale.
    fun handlePermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSIONS) {

            var permissionLocation = false
            var permissionPhone = false
            var permissionWriteExternal = false
            var permissionCamera = false
            var permissionContacts = false
            var permissionRecordAudio = false

            for (i in permissions.indices) {
                if (permissions[i] == Manifest.permission.ACCESS_FINE_LOCATION && grantResults[i] == PackageManager.PERMISSION_GRANTED || hasLocationPermission()) {
                    permissionLocation = true
                }

                if (permissions[i] == Manifest.permission.READ_PHONE_STATE && grantResults[i] == PackageManager.PERMISSION_GRANTED || hasTelephonyPermission()) {
                    permissionPhone = true
                }

                if (permissions[i] == Manifest.permission.WRITE_EXTERNAL_STORAGE && grantResults[i] == PackageManager.PERMISSION_GRANTED || hasWriteExternalPermission()) {
                    permissionWriteExternal = true
                }

                if (permissions[i] == Manifest.permission.CAMERA && grantResults[i] == PackageManager.PERMISSION_GRANTED || hasCameraPermission()) {
                    permissionCamera = true
                }

                if (permissions[i] == Manifest.permission.GET_ACCOUNTS && grantResults[i] == PackageManager.PERMISSION_GRANTED || hasContactsPermission()) {
                    permissionContacts = true
                }

                if (permissions[i] == Manifest.permission.RECORD_AUDIO && grantResults[i] == PackageManager.PERMISSION_GRANTED || hasRecordAudioPermission()) {
                    permissionRecordAudio = true
                }
            }

            /**
             * Decide if we will continue or not.
             */
            decideAfterPermissionResult(permissionLocation, permissionPhone, permissionWriteExternal, permissionCamera, permissionContacts, permissionRecordAudio)
        }
    }

    // All six grants are required. A single refusal shows the rationale and leaves
    // pausedForPermission unchanged, so resume checks again.
    private fun decideAfterPermissionResult(locationPermissionGranted: Boolean,
                                            phonePermissionGranted: Boolean,
                                            writeExternalPermissionGranted: Boolean,
                                            cameraPermissionGranted: Boolean,
                                            contactsPermissionGranted: Boolean,
                                            recordAudioPermissionGranted: Boolean) {

        // On success the rationale is hidden and loading is shown before the connect flow
        // restarts. At this point permissionsArray will be empty.
        if (locationPermissionGranted && phonePermissionGranted && writeExternalPermissionGranted && cameraPermissionGranted && contactsPermissionGranted && recordAudioPermissionGranted) {
            pausedForPermission = false
            screen.hidePermissionRationale()
            screen.showLoading()
            connectToCountry()
        } else {
            screen.showRationale()
        }

    }

    // pausedForPermission is set after sending the user to the app's settings page. The next
    // resume then re-checks the grants.
    fun rationaleClicked() {
        this.navigator.navigateToApplicationDetailsSettings(screen.getScreenContext())
        pausedForPermission = true
    }

    // Like rationaleClicked, this marks the pause so resume can retry once the user comes back
    // from the GPS settings.
    fun openGPSSettings() {
        beatNavigator.navigateToAndroidGPSSettings(screen.getScreenContext())
        pausedForGps = true
    }

    // Stored credentials choose the password grant. Without them the client-credentials grant is
    // used.
    private fun connectToBeat(locationLatLng: LatLng) {

        if (userAlreadyLoggedIn()) {
            credentialsAuthorization(locationLatLng)
        } else {
            plainAuthorization(locationLatLng)
        }
    }

    // Both USERNAME and PASSWORD must be non-null and non-empty. If either is missing, the plain
    // login is used.
    private fun userAlreadyLoggedIn(): Boolean {
        return this.sharedPrefsUseCase.getStringPref("USERNAME") != null && this.sharedPrefsUseCase.getStringPref("USERNAME") != "" &&
                this.sharedPrefsUseCase.getStringPref("PASSWORD") != null && this.sharedPrefsUseCase.getStringPref("PASSWORD") != ""
    }

    // Nothing is saved when the location has no position. Altitude, speed and bearing are saved
    // whenever a position exists.
    private fun storePositionParameters(lastKnownLocation: Location) {
        if (lastKnownLocation.hasPosition()) {
            this.sharedPrefsUseCase.savePref("latitude", lastKnownLocation.getPosition().latitude)
            this.sharedPrefsUseCase.savePref("longtitude", lastKnownLocation.getPosition().longitude)
            this.sharedPrefsUseCase.savePref("bearing", lastKnownLocation.getBearing())

            if (lastKnownLocation.getHorizontalAccuracy() < 10000)
            //if accuracy higher than 10km do not save it!
                this.sharedPrefsUseCase.savePref("haccuracy", lastKnownLocation.getHorizontalAccuracy())
            this.sharedPrefsUseCase.savePref("altitude", lastKnownLocation.getAltitude())
            this.sharedPrefsUseCase.savePref("speed", lastKnownLocation.getSpeed())
        }
    }

    // Sends a password grant with the stored credentials, device details, push token, heatmap
    // version and corrected coordinates. The reply arrives on the bus as AuthorizationLogin or
    // AuthorizationLoginError.
    private fun credentialsAuthorization(lastKnownPosition: LatLng) {
        val countryName = sharedPrefsUseCase.getStringPref("countryLogin")

        val username = sharedPrefsUseCase.getStringPref("USERNAME")
        val password = sharedPrefsUseCase.getStringPref("PASSWORD")

        val udid = PhoneUtils.getUDIDIMEI(screen.getScreenContext())
        val locale = PhoneUtils.getLocale()
        val platform = "android"
        val device = PhoneUtils.getDevice()
        val osVersion = PhoneUtils.getOSVersion()
        val appVersion = PhoneUtils.getApplicationVersion(screen.getScreenContext())

        val pushToken = sharedPrefsUseCase.getStringPref("pushToken")

        val lastUpdate = sharedPrefsUseCase.getStringPref("last_heatmap_zones_version_datetime")
        // The density is converted to a string, as are all other values in the post map.
        val deviceDensity = ViewUtils.getIntDensity(screen.getScreenContext().getResources()).toString()

        val latitude = getCorrectedPosition(lastKnownPosition, LAT)
        val longitude = getCorrectedPosition(lastKnownPosition, LNG)

        val postParams = hashMapOf("grant_type" to "password",
                "region" to countryName,
                "username" to username, "password" to password,
                "udid" to udid, "locale" to locale,
                "platform" to platform, "device" to device,
                "os_version" to osVersion, "app_version" to appVersion,
                "push_token" to pushToken, "last_heatmap_version_datetime" to lastUpdate, "device_density" to deviceDensity,
                "lat" to latitude, "lng" to longitude)

        // The requested scopes differ from the plain login, which asks for cities instead of
        // heatmap zones.
        val scopes = "settings,resource/heatmap_zones"

        authorizationLoginUseCase.loginUserWithLoggedInToken(scopes, postParams)

    }

    // A coordinate of exactly 0.0 is sent as an empty string, and so is any unrecognised axis. For
    // example, latitude 0.0 with longitude 23.7 gives "" for lat and lonString for lng.
    private fun getCorrectedPosition(lastKnownPosition: LatLng, geographicCoordinatesAxis: String): String {
        var correctedPosition: String
        if (geographicCoordinatesAxis == LAT && !(lastKnownPosition.latitude == 0.0)) {
            correctedPosition = lastKnownPosition.latString
        } else if (geographicCoordinatesAxis == LNG && !(lastKnownPosition.longitude == 0.0)) {
            correctedPosition = lastKnownPosition.lonString
        } else {
            correctedPosition = ""
        }
        return correctedPosition
    }

    // Starts attribution and sends the competitor-app report, then requests the account. The
    // result comes back in onGetAccountResponse or onGetAccountError, and loading stays visible
    // until the statistics handlers hide it.
    @Subscribe
    fun onAuthorizationResponse(authorizationLogin: AuthorizationLogin) {
        startTuneAttribution()
        competitorAppsTracker.sendCompetitorApps()

        accountUseCase.getAccount()
    }

    // Invalid credentials are checked before another-device login. Only the general error starts
    // the retry countdown. The other two cases wait for the user to act on the screen.
    @Subscribe
    fun onAuthorizationError(authorizationLoginError: AuthorizationLoginError) {
        screen.hideLoading()

        if (authorizationLoginError.areCredentialsInvalid()) {
            proceedWithCredentialsInvalidError(authorizationLoginError)
        } else if (authorizationLoginError.isAnotherDeviceLoggedIn()) {
            proceedWithAnotherDeviceError(authorizationLoginError)
        } else {
            proceedWithGeneralError()
        }
    }

    private fun proceedWithCredentialsInvalidError(authorizationLoginError: AuthorizationLoginError) {
        // The prefs are cleared before the error is shown.
        sharedPrefsUseCase.clearAll()
        screen.showInvalidCredentialsError(authorizationLoginError.message)
    }

    private fun proceedWithAnotherDeviceError(authorizationLoginError: AuthorizationLoginError) {
        screen.showAnotherDeviceLoggedIn(authorizationLoginError)
    }

    private fun proceedWithGeneralError() {
        screen.showNoInternetError()
        startRepeatableTask()
    }

    private fun getIfNewDriverFromStats() {
        val params = hashMapOf("embed" to "pictures,vehicles,documents,screensaver,driver_menu")
        getDriverStatisticsUseCase.getDriverStatistics(params)
    }

    // Sends only region, device identifier and corrected coordinates under the client-credentials
    // grant. The reply arrives as PlainLogin or PlainLoginError.
    private fun plainAuthorization(lastKnownPosition: LatLng) {
        val countryName = sharedPrefsUseCase.getStringPref("countryLogin")


        val udid = PhoneUtils.getUDIDIMEI(screen.getScreenContext())
        val latitude = getCorrectedPosition(lastKnownPosition, LAT)
        val longitude = getCorrectedPosition(lastKnownPosition, LNG)

        val postParams = hashMapOf("grant_type" to "client_credentials",
                "region" to countryName,
                "udid" to udid, "lat" to latitude,
                "lng" to longitude)

        val scopes = "settings,resource/cities"

        plainLoginUseCase.loginUserWithLoggedOutToken(scopes, postParams)
    }

    // This overload is chosen by event type, so Otto routes PlainLogin here and AuthorizationLogin
    // to the other overload. The presenter unregisters before the logo animation starts.
    @Subscribe
    fun onAuthorizationResponse(plainLogin: PlainLogin) {
        screen.hideLoading()
        startTuneAttribution()
        destroy()
        screen.animateLogo()
    }

    @Subscribe
    fun onAuthorizationError(error: PlainLoginError) {
        screen.showNoInternetError()
        startRepeatableTask()
    }

    // Navigates to the connect screen and finishes this one.
    fun continueToConnectScreen() {
        beatNavigator.navigateToConnectScreen(screen.getScreenContext())
        screen.finishScreen()
    }

    // Attribution is queued only when the "debug" pref saved in setCountry is false.
    private fun startTuneAttribution() {
        if (!sharedPrefsUseCase.getBooleanPref("debug")) {
            DriverAttributionService.enqueue(screen.getScreenContext(),
                    Intent(screen.getScreenContext(), DriverAttributionService::class.java))
        }
    }

    // Only shows loading again after the invalid-credentials error.
    fun restartAfterWrongCredentials() {
        screen.showLoading()
    }

    // Opens the given store link outside the app and finishes this screen.
    fun goToPlayStore(playstoreLink: String) {
        beatNavigator.navigateToPlayStoreExteral(screen.getScreenContext(), playstoreLink)
        screen.finishScreen()
    }

    // An unsupported device has no way forward, so the screen simply finishes.
    fun noSupportedDeviceClicked() {
        screen.finishScreen()
    }

}
