/*
 * Start screen that checks Google Play services and then hands control to a StartPresenter, which
 * drives the launch flow by calling back the StartScreen methods in this class. Those callbacks
 * cover the loading spinner, the no-internet banner with its retry countdown, the permission
 * rationale, and the GPS, unsupported-device, credentials, other-device, mock-location and update
 * dialogs, ending with the logo animation. Lifecycle events such as resume, permission results,
 * activity results and destroy are forwarded to the presenter, and most dialog buttons call back
 * into it rather than acting on their own. If Play services are unavailable, no layout is set and
 * only the library's error dialog is shown, although onResume still reaches the presenter, which
 * its lazy delegate builds on that first access.
 */
package co.ralbelix.driver.presentation.components.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import co.ralbelix.common.domain.models.errors.Error
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialog
import co.ralbelix.common.presentation.components.custom.InApp.TaxibeatDialogButton
import co.ralbelix.common.presentation.components.custom.RotateLoading
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.ContextUtils
import co.ralbelix.common.presentation.utils.DeepLinkHandler
import co.ralbelix.common.presentation.utils.FutureTask
import co.ralbelix.common.presentation.utils.Insets
import co.ralbelix.common.presentation.utils.applyInsetsToView
import co.ralbelix.common.presentation.utils.getDefaultTopInset
import co.ralbelix.common.presentation.utils.OnApplyWindowInsetsListener
import co.ralbelix.common.presentation.utils.PhoneUtils
import co.ralbelix.common.presentation.utils.Side
import co.ralbelix.common.presentation.utils.ViewUtils
import co.ralbelix.driver.R
import co.ralbelix.driver.data.repository.CompetitorAppsRepository
import co.ralbelix.driver.domain.interactors.CompetitorAppsUseCase
import co.ralbelix.driver.presentation.CompetitorAppsTracker
import co.ralbelix.driver.presentation.components.Dialogs
import co.ralbelix.driver.presentation.presenters.StartPresenter
import co.ralbelix.driver.presentation.screens.StartScreen

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import java.util.EnumSet

class ActStart : TBActivity(), StartScreen {

    companion object {

        /**
         * Builds an explicit intent with no extras, so any deep-link data is taken from the
         * intent's data when the activity is launched.
         */
        @JvmStatic
        fun getCallingIntent(context: Context): Intent {
            return Intent(context, ActStart::class.java)
        }

        /**
         * Number of seconds shown in the retry text when the no-internet banner first appears;
         * later values come from the presenter through changeCounter.
         */
        private val COUNTDOWN_TIME = 6
        /**
         * Request code for the Play services error dialog, so onActivityResult can tell its result
         * apart.
         */
        private val REQUEST_CODE_PLAY_SERVICES_ERROR = 2
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launcher start while the app already runs in another task just closes this instance
        if (!isTaskRoot) {
            val intent = intent
            val action = intent.action
            // Only a plain launcher start (launcher category plus ACTION_MAIN) is dropped; any
            // other start that is not the task root continues normally.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action == Intent.ACTION_MAIN) {
                finish()
                return
            }
        }

        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val statusCode = googleApiAvailability.isGooglePlayServicesAvailable(this)
        // Any status other than SUCCESS skips the layout, initViews, the presenter start and
        // deep-link handling, and shows the library's resolution dialog instead.
        if (statusCode != ConnectionResult.SUCCESS) {
            val dialog = googleApiAvailability.getErrorDialog(this, statusCode, REQUEST_CODE_PLAY_SERVICES_ERROR)
            dialog.show()
        } else {
            // setContentView has to come first, because the bound views below, initViews and the
            // presenter's callbacks all look up views in this layout.
            setContentView(R.layout.actstart)
            initViews()
            initializePresenter()

            initDeepLinkHandler()
        }
    }

    /**
     * Views are bound through ContextUtils.bind property delegates and refer to ids in the
     * actstart layout.
     */
    private val errorConnection: ViewGroup by ContextUtils.bind(this, R.id.error_connection)
    private val errorMessage: TaxibeatTextView by ContextUtils.bind(this, R.id.errorMessage)
    private val retryMessage: TaxibeatTextView by ContextUtils.bind(this, R.id.retryMessage)
    private val rotateLoading: RotateLoading by ContextUtils.bind(this, R.id.rotateLoading)
    private val layoutLogo: ViewGroup by ContextUtils.bind(this, R.id.layoutLogo)
    /**
     * Top inset reported for mainContainer, which animateLogo subtracts when it works out the
     * logo's target position; it stays 0 until insets are delivered.
     */
    private var insetsTop = 0

    fun initViews() {

        val view = findViewById<LinearLayout>(R.id.mainContainer)
        val statusBarHeight: Int = resources.getDimensionPixelSize(R.dimen.statusBarHeightForTransluscentStatus)
        // The top inset falls back to the translucent status bar height, and only the TOP side is
        // applied to mainContainer.
        applyInsetsToView(view, getDefaultTopInset(statusBarHeight),
                false, EnumSet.of(Side.TOP), object : OnApplyWindowInsetsListener {
            override fun onInsetsApplied(insets: Insets) {
                insetsTop = insets.top
            }
        })
    }


    /**
     * Built once on first use and then reused, so showRationale and hidePermissionRationale always
     * work on the same instance. The dialog cannot be cancelled, so OK is the only way out, and it
     * reports back through rationaleClicked.
     */
    private val permissionRationaleDialog by lazy {
        val dialogBuilder = TaxibeatDialog.Builder(this)
        dialogBuilder.setTitle(getString(R.string.permissionsExplanationMessageKey))
        dialogBuilder.setCanCancel(false)
        dialogBuilder.addButton().setText(getString(R.string.OK)).setOnClickListener(object : TaxibeatDialogButton.OnClickListener {
            override fun onClick(dialog: Dialog) {
                presenter.rationaleClicked()
            }

        }).setStyle(1).buildButton()
        dialogBuilder.build()
    }


    /**
     * Created on first access, whether from onCreate, onResume or a view callback. It wires a
     * CompetitorAppsTracker from the device id, the package manager and a use case over
     * CompetitorAppsRepository.
     */
    internal val presenter: StartPresenter by lazy {
        val deviceId = PhoneUtils.getUDIDIMEI(this)
        val packageManager = packageManager
        val competitorAppsDataSource = CompetitorAppsRepository
        val competitorAppsUseCase = CompetitorAppsUseCase(competitorAppsDataSource)
        val competitorAppsTracker = CompetitorAppsTracker(deviceId, packageManager, competitorAppsUseCase)
        StartPresenter(this, competitorAppsTracker = competitorAppsTracker)
    }


    private fun initializePresenter() {
        presenter.initSingleDriverAppDelegate()
    }


    private fun initDeepLinkHandler() {
        // Passes the launch intent's data URI. onNewIntent only replaces the stored intent and
        // does not run this again.
        DeepLinkHandler.handleFromLaunch(this, intent.data)
    }

    override fun onResume() {
        super.onResume()
        presenter.resume()

    }

    override fun showOpenGPSPrompt() {
        // Uses a different prompt text on Lollipop (API 21) and above.
        val message = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) R.string.opengpslollipop else R.string.opengps
        val openGPSDialogBuilder = TaxibeatDialog.Builder(this)
        openGPSDialogBuilder.setTitle(getString(message)).setCanCancel(false)
                .addButton().setText(getString(R.string.go)).setOnClickListener(object : TaxibeatDialogButton.OnClickListener {
            override fun onClick(dialog: Dialog) {
                presenter.openGPSSettings()
            }

        }).setStyle(2).buildButton().build().show()
    }

    override fun showNotSupportedDeviceDialog() {
        val dialogNoSupportBuilder = TaxibeatDialog.Builder(this)
        dialogNoSupportBuilder.setTitle(getString(R.string.no_support)).setCanCancel(false)
                .addButton().setText(getString(R.string.OK)).setOnClickListener(object : TaxibeatDialogButton.OnClickListener {
            override fun onClick(dialog: Dialog) {
                presenter.noSupportedDeviceClicked()
            }

        }).setStyle(1).buildButton().build().show()
    }

    override fun showNoInternetError() {
        // Shows the banner and resets the retry text to COUNTDOWN_TIME. The presenter then
        // advances the countdown by calling changeCounter.
        errorConnection.visibility = View.VISIBLE
        errorMessage.visibility = View.VISIBLE
        changeCounter(COUNTDOWN_TIME)
    }

    override fun changeCounter(countDownSeconds: Int) {
        // The count is passed as a string format argument; for example, 6 fills the resource's
        // placeholder with "6".
        retryMessage.setText(getString(R.string.retryingInternetConnectionKey, countDownSeconds.toString()))
    }

    override fun hideErrorConnection() {
        errorConnection.visibility = View.GONE
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded without filtering, so the presenter has to match requestCode against the
        // requests it made through requestPermissions.
        presenter.handlePermissionResult(requestCode, permissions, grantResults)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later reads of intent see the newest one.
        setIntent(intent)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back finishes this screen and then kills the app's own process; returning true marks the
        // key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            android.os.Process.killProcess(android.os.Process.myPid())
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result for this request code, whatever its resultCode, leads to the
        // unsupported-device dialog, whose exit button finishes this activity.
        if (requestCode == REQUEST_CODE_PLAY_SERVICES_ERROR) {
            val dialogNoSupportBuilder = TaxibeatDialog.Builder(this)
            dialogNoSupportBuilder.setTitle(getString(R.string.no_support)).setCanCancel(false)
                    .addButton().setText(getString(R.string.exit_button)).setOnClickListener(object : TaxibeatDialogButton.OnClickListener {
                override fun onClick(dialog: Dialog) {
                    finish()
                }

            }).setStyle(1).buildButton().build().show()
        }
    }

    override fun getAppContext(): Context {
        return applicationContext
    }

    override fun getScreenContext(): Context {
        return this
    }

    override fun showLoading() {
        rotateLoading.start()
    }

    override fun hideLoading() {
        rotateLoading.stop()
    }

    override fun showSimpleError(error: Error) {
        Dialogs.showErrorDialog(this, error.message)
    }

    override fun requestPermissions(requestCode: Int, permissions: Array<String>) {
        // Results come back through onRequestPermissionsResult with the same requestCode.
        ActivityCompat.requestPermissions(this@ActStart, permissions, requestCode)
    }

    override fun hidePermissionRationale() {
        if (permissionRationaleDialog.isShowing) {
            permissionRationaleDialog.dismiss()
        }
    }

    override fun showRationale() {
        // Dismissing first stops the single lazy dialog from being shown on top of itself.
        hidePermissionRationale()
        permissionRationaleDialog.show()
    }

    override fun finishScreen() {
        finish()
    }

    override fun showInvalidCredentialsError(message: String) {
        TaxibeatDialog.Builder(this)
                .setTitle(message)
                .setCanCancel(false)
                .addButton().setText(getString(R.string.OK)).setOnClickListener(object : TaxibeatDialogButton.OnClickListener {
            override fun onClick(dialog: Dialog) {
                // The presenter is reset after the wrong credentials before the single-driver
                // delegate is initialised again, which repeats the start step from onCreate.
                presenter.restartAfterWrongCredentials()
                presenter.initSingleDriverAppDelegate()
            }
        }).setStyle(1).buildButton()
                .build()
                .show()
    }

    override fun showAnotherDeviceLoggedIn(error: Error) {
        TaxibeatDialog.Builder(this)
                .setTitle(getString(R.string.otherDeviceConnectedMessageKey))
                .setCanCancel(false).
                addButton().setText(getString(R.string.retryKey)).setOnClickListener(object : TaxibeatDialogButton.OnClickListener {
            override fun onClick(dialog: Dialog) {
                // Retry reconnects through the presenter, while cancel leaves the screen through
                // presenter.finishScreen instead of calling finish directly.
                presenter.connectToCountry()
            }
        }).setStyle(2).buildButton()
                .addButton().setText(getString(R.string.cancel)).setOnClickListener(object : TaxibeatDialogButton.OnClickListener {
            override fun onClick(dialog: Dialog) {
                presenter.finishScreen()
            }

        }).setStyle(1).buildButton()
                .build()
                .show()
    }


    override fun showMockAppInstalledDialog(fakeApp: String) {

        TaxibeatDialog.Builder(this)
                .setTitle(getString(R.string.disableFakeGPSAppsTitleKey) + " (" + fakeApp + ")")
                .setCanCancel(false).
                addButton().setText(getString(R.string.retryKey)).setOnClickListener(object : TaxibeatDialogButton.OnClickListener {
            override fun onClick(dialog: Dialog) {
                // The reconnect is deferred through FutureTask with a delay value of 400 instead
                // of running inside the click.
                FutureTask(object : FutureTask.OnTaskRunListener {
                    override fun onTaskRun() {
                        presenter.connectToCountry()
                    }
                }).start(400)
            }
        }).setStyle(1).buildButton()
                .build()
                .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released after the superclass has handled destroy.
        presenter.destroy()
    }

    override fun getCurrentPresenter(): StartPresenter {
        return presenter
    }

    override fun animateLogo() {
        val finalPosition = ViewUtils.getLocationOnScreen(layoutLogo)
        // Translates the logo up so it ends just below the top padding and the inset. For example,
        // with the logo at y=900, a padding of 120 and insetsTop of 60, the offset is
        // -(900-120-60) = -720 px.
        val offset = -(finalPosition[1] - resources.getDimensionPixelSize(R.dimen.connect_logo_padding_top) - insetsTop)
        val positionAnimator = ObjectAnimator.ofPropertyValuesHolder(layoutLogo,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, offset.toFloat()))
        positionAnimator.duration = 500

        // The presenter moves on only when the animation ends, and the fade override applies to
        // the screen change it starts at that point.
        positionAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                presenter.continueToConnectScreen()
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        })
        positionAnimator.start()

    }

    /**
     * This dialog has a single button and no cancel option. The button sends the market link
     * string resource to the presenter.
     */
    override fun showWrongVersionDialog() {
        TaxibeatDialog.Builder(this)
                .setTitle(resources.getString(R.string.updateAppTitleKey))
                .setTitleGravity(Gravity.CENTER)
                .setImageResource(R.drawable.download_android)
                .setMessage(getString(R.string.updateAppMessageKey))
                .setMessageColor(ContextCompat.getColor(this, R.color.navy50))
                .addButton().setText(resources.getString(R.string.updateKey)).setStyle(2).setOnClickListener(object : TaxibeatDialogButton.OnClickListener {
            override fun onClick(dialog: Dialog) {
                presenter.goToPlayStore(getString(R.string.MARKET_LINK))
            }
        }).buildButton().build().show()
    }
}
