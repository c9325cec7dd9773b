package co.ralbelix.driver.presentation.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.webkit.WebView

import androidx.appcompat.app.AppCompatDelegate

import co.ralbelix.common.domain.interactors.SharedPrefsUseCase
import co.ralbelix.driver.data.repository.SharedPreferences.SharedPrefsRepository
import co.ralbelix.driver.presentation.components.activities.TBActivity

/**
 * Preference keys, so renaming them makes saved settings unreadable.
 */
private const val SP_NIGHT_MODE_ALLOWED = "night_mode_allowed"
private const val SP_SELECTED_NIGHT_MODE = "selected_night_mode"

// Night mode options as stored in the preferences
private const val MODE_NIGHT_YES = 0
/**
 * These stored values differ from the AppCompatDelegate constants and must not be passed to it
 * directly.
 */
private const val MODE_NIGHT_NO = 1
private const val MODE_NIGHT_AUTO = 2
/**
 * Auto is used when the driver has never chosen an option.
 */
private const val DEFAULT_NIGHT_MODE_MODE_TYPE = MODE_NIGHT_AUTO

class NightModeDelegate(
        internal val context: Context,
        private val screenId: String
) : OnNightModeChangedListener {
    private var autoNightModeManager: AutoNightModeManager? = null
    private val prefs = SharedPrefsUseCase(SharedPrefsRepository.getInstance())

    fun setCurrentMode() {
        // When the feature is not allowed, night mode is off whatever option was saved.
        if(!prefs.getBooleanPref(SP_NIGHT_MODE_ALLOWED)) disableNightMode()
        else featureNightModeEnabledState()
    }

    /**
     * Changes the night mode state according to the current selected option by the
     * driver. This enables the usage of features like the automatic night mode
     * registration for changes.
     */
    private fun featureNightModeEnabledState(){
        val selectedNightModeOption = prefs.getIntPref(SP_SELECTED_NIGHT_MODE,
                DEFAULT_NIGHT_MODE_MODE_TYPE)
        // Unknown stored values fall back to night mode off.
        when(selectedNightModeOption){
            MODE_NIGHT_YES -> {
                webViewHack()
                enableNightMode()
            }
            MODE_NIGHT_NO -> disableNightMode()
            MODE_NIGHT_AUTO -> {
                webViewHack()
                enableAutoNightMode()
            }
            else -> disableNightMode()
        }
    }

    /**
     * Creates a throwaway WebView on API 24 and above before the night mode is applied.
     */
    private fun webViewHack() {
        // The WebView is created and dropped at once; only its construction side effect is wanted
        // before the mode changes.
        if (Build.VERSION.SDK_INT >= 24) {
            WebView(context)
        }
    }

    /**
     * Enables night mode manually for the application.
     * NOTE: This method can trigger activities recreations for them to update their
     * theme.
     */
    private fun enableNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    }

    /**
     * Disables night mode manually for the application.
     * NOTE: This method can trigger activities recreations for them to update their
     * theme.
     */
    private fun disableNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    /**
     * Enables the automatic React to sunrise and sunset change for the application.
     * This method registers the screen associated with this delegate to listen for
     * sunrise or sunset time changes according to the user's local.
     */
    private fun enableAutoNightMode() {
        // The current state is applied first so the screen is right before any change callback
        // arrives.
        setInitialState()
        ensureAutoNightModeManager()
        // Registration uses the application context so the manager does not hold this screen's
        // activity.
        autoNightModeManager?.registerForChanges(screenId, this, context.applicationContext)
    }

    /**
     * Sets the right night mode when starting the delegate.
     */
    private fun setInitialState() {
        // Check the current state at the moment the delegate is set.
        val twilightManager = TwilightManager.getInstance(context)
        if (twilightManager.isNight){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }

    /**
     * Returns true if the current configuration is in night mode.
     */
    fun isNightModeNowActive(): Boolean {
        val currentConfiguration = getNightModeConfiguration()
        // Reduces to a check that the night bits equal UI_MODE_NIGHT_YES.
        return ((currentConfiguration == Configuration.UI_MODE_NIGHT_UNDEFINED)
                || (currentConfiguration == Configuration.UI_MODE_NIGHT_NO))
                .not()
                && currentConfiguration == Configuration.UI_MODE_NIGHT_YES
    }

    private fun getNightModeConfiguration(): Int {
        val resources: Resources = context.resources
        // Masks uiMode to its night bits, dropping the UI type bits.
        return resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK
    }

    /**
     * Returns the user's current selected mode.
     */
    fun getCurrentNightModeType(): Int {
        // Returns the stored option (0 yes, 1 no, 2 auto), not an AppCompatDelegate mode.
        return prefs.getIntPref(SP_SELECTED_NIGHT_MODE, DEFAULT_NIGHT_MODE_MODE_TYPE)
    }

    /**
     * Checks if the night mode setting needs to be reset and does it accordingly.
     */
    fun checkShouldResetNightModeSetting() {
        if(shouldResetNightModeSetting()){
            forceDisableNightMode()
        }
    }

    /**
     * Check if the night mode setting has to be disabled. This happens when the feature
     * is not available for the driver, but the night mode Setting is still enabled.
     */
    private fun shouldResetNightModeSetting(): Boolean{
        val selectedNightModeOption = prefs.getIntPref(SP_SELECTED_NIGHT_MODE,
                DEFAULT_NIGHT_MODE_MODE_TYPE)
        // True only when the feature is not allowed and the saved option is anything other than
        // off.
        return (prefs.getBooleanPref(SP_NIGHT_MODE_ALLOWED)
                || selectedNightModeOption == MODE_NIGHT_NO).not()
    }

    /**
     * Saves the OFF night mode setting when the feature is not available to the driver
     */
    private fun forceDisableNightMode(){
        // Only the saved option changes; the applied mode stays until setCurrentMode runs again.
        prefs.savePref(SP_SELECTED_NIGHT_MODE, MODE_NIGHT_NO)
    }

    /**
     * Unregisters the current screen from starting activities according to the sunrise/sunset
     * change.
     */
    fun onDestroy() {
        // Does nothing when auto mode was never enabled for this delegate.
        autoNightModeManager?.unregisterForChanges(screenId, context.applicationContext)
    }

    /**
     * Ensures that the current delegate has an [AutoNightModeManager] initialized, and stored.
     */
    private fun ensureAutoNightModeManager(){
        // Replaces any previously stored manager on each call.
        autoNightModeManager = AutoNightModeManager.initialize(context.applicationContext)
    }

    override fun onNightModeChanged(night: Boolean) {
        if (night) AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        else AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        // Only a TBActivity context is recreated to pick up the new theme; other contexts just get
        // the new default mode.
        if (context is TBActivity) context.recreate()
    }
}
