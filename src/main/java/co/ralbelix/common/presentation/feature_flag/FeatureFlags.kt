/*
 * A new flag is one more extension property on FeatureFlag that passes its own key to isEnabled;
 * JvmName gives Java callers the class name FeatureFlags.
 */
@file:JvmName("FeatureFlags")

package co.ralbelix.common.presentation.feature_flag

import co.ralbelix.common.domain.interactors.SharedPrefsUseCase

/**
 * Switches for features being rolled out. Each flag is a boolean preference named after it, read
 * anew on every access; unset means off.
 */
object FeatureFlag {
    internal fun isEnabled(key: String): Boolean = SharedPrefsUseCase().getBooleanPref(key)
}

val FeatureFlag.REDESIGNED_DRIVER_PROFILE: Boolean
    get() = isEnabled("redesigned_driver_profile")
