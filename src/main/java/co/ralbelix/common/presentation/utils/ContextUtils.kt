/*
 * Provides lazy lookups of views by id for activities, fragments, views, view holders and dialogs.
 * The ContextUtils object forwards to the same extensions. Each lookup runs on the first access to
 * the delegate, not when bind is called, so the view must exist by then.
 */
package co.ralbelix.common.presentation.utils

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

fun <T : View> Activity.bind(@IdRes idRes: Int): Lazy<T> = unsafeLazy {
    this.findViewById<View>(idRes) as T
}

fun <T : View> Fragment.bind(@IdRes idRes: Int): Lazy<T> = unsafeLazy {
    // The fragment's view is read at first access, so the access has to come after the fragment's
    // view is created.
    view?.findViewById<View>(idRes) as T
}

fun <T : View> View.bind(@IdRes idRes: Int): Lazy<T> = unsafeLazy {
    this.findViewById<View>(idRes) as T
}

fun <T: View> RecyclerView.ViewHolder.bind(@IdRes idRes: Int): Lazy<T> = unsafeLazy {
    this.itemView.findViewById<View>(idRes) as T
}

fun <T: View> Dialog.bind(@IdRes idRes: Int): Lazy<T> = unsafeLazy {
    this.findViewById<View>(idRes) as T
}

/**
 * The same bindings for callers that write ContextUtils.bind(this, id).
 */
object ContextUtils {
    fun <T : View> bind(activity: Activity, @IdRes idRes: Int): Lazy<T> = activity.bind(idRes)
    fun <T : View> bind(fragment: Fragment, @IdRes idRes: Int): Lazy<T> = fragment.bind(idRes)
    fun <T : View> bind(view: View, @IdRes idRes: Int): Lazy<T> = view.bind(idRes)
    fun <T : View> bind(holder: RecyclerView.ViewHolder, @IdRes idRes: Int): Lazy<T> = holder.bind(idRes)
    fun <T : View> bind(dialog: Dialog, @IdRes idRes: Int): Lazy<T> = dialog.bind(idRes)
}

/**
 * No synchronization is used, so these delegates are meant to be read from a single thread.
 */
private fun <T> unsafeLazy(initializer: () -> T) =
    lazy(LazyThreadSafetyMode.NONE, initializer)
