/*
 * Gives activities, views and dialogs lazy view lookups by id, used either as extensions or
 * through the ContextUtils object; the lookup runs on first read and its result is cached.
 */
package co.ralbelix.driver.presentation.utils

import android.app.Activity
import android.app.Dialog
import android.view.View

import androidx.annotation.IdRes

import kotlin.LazyThreadSafetyMode

/**
 * The lookup runs when the property is first read, so the layout must be set by then; the cast to
 * T is unchecked.
 */
internal fun <T: View> Activity.bind(@IdRes idRes: Int): Lazy<T> = unsafeLazy { findViewById<View>(idRes) as T }

internal fun <T: View> View.bind(@IdRes idRes: Int): Lazy<T> = unsafeLazy { findViewById<View>(idRes) as T }

internal fun <T: View> Dialog.bind(@IdRes idRes: Int): Lazy<T> = unsafeLazy { findViewById<View>(idRes) as T }

/**
 * The same bindings for callers that write ContextUtils.bind(this, id).
 */
object ContextUtils {
    fun <T : View> bind(activity: Activity, @IdRes idRes: Int): Lazy<T> = activity.bind(idRes)
    fun <T : View> bind(view: View, @IdRes idRes: Int): Lazy<T> = view.bind(idRes)
    fun <T : View> bind(dialog: Dialog, @IdRes idRes: Int): Lazy<T> = dialog.bind(idRes)
}

/**
 * LazyThreadSafetyMode.NONE adds no locking, so these properties should be read from one thread
 * only.
 */
private fun <T> unsafeLazy(initializer: () -> T) = lazy(LazyThreadSafetyMode.NONE, initializer)
