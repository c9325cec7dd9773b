package co.ralbelix.driver.presentation.components.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * Base fragment with implemented onCreateView and onViewCreated methods.
 *
 * Also uses a CallSuper annotation on onCreateView to avoid forgetting to call it
 */
abstract class BaseFragment : Fragment() {

    @CallSuper
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a parent container no layout is inflated and the fragment has no view.
        if (container == null) {
            return null
        }

        // Passing false leaves attaching the view to the fragment manager; the container only
        // supplies layout params.
        return inflater.inflate(contentView(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A null bundle means a first creation, so setup runs once; recreated fragments go to
        // restore instead.
        if (savedInstanceState == null) {
            initialize()
        } else {
            restore(savedInstanceState)
        }
    }

    @LayoutRes
    abstract fun contentView(): Int
    protected abstract fun initialize()
    protected open fun restore(savedInstanceState: Bundle) { initialize() }
}
