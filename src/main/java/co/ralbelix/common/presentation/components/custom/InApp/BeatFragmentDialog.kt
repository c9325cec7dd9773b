/*
 * Shows a fragment of any given class inside a dialog that has a background, a close text and a
 * content container, and creates that fragment by reflection inside the dialog's child fragment
 * manager. The nested Builder collects the class, the arguments and the optional flags, and
 * build() writes them into the dialog's privately settable properties together with the activity's
 * fragment manager, which show() then uses. onSaveInstanceState and onCreate pass the same
 * properties through a Bundle under fixed keys, so a recreated dialog keeps them. onViewCreated
 * adds the content only on first creation.
 */
package co.ralbelix.common.presentation.components.custom.InApp

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import co.ralbelix.common.R
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.bind

import kotlin.reflect.KClass

/* Usage */
// BeatFragmentDialog.Builder(SomeFragment::class)
//          .withFragmentArguments(Bundle().apply { putString("key", "value") })
//          .withAutoDismiss(false)
//          .build(this)
//          .show()

class BeatFragmentDialog<ContentFragment : Fragment> : DialogFragment() {

    private val container: FrameLayout by bind(R.id.dialogContainerLayout)
    private val background: View by bind(R.id.dialogBackgroundView)
    private val close: TaxibeatTextView by bind(R.id.dialogCloseText)

    /**
     * Set by Builder.build or restored in onCreate, and being lateinit it throws if read before
     * either has run.
     */
    lateinit var fragment: KClass<out ContentFragment>
        private set
    var fragmentArguments: Bundle? = null
        private set
    /**
     * show() depends on this, so a dialog that was neither built through Builder nor given a
     * manager in onCreate throws when shown.
     */
    lateinit var supportFragmentManager: FragmentManager
        private set
    var autoDismiss: Boolean = true
        private set
    var dismissOnBackgroundClick: Boolean = true
        private set
    var closeContentDescription: String = "fragmentDialogCloseButton"
        private set

    /**
     * setStyle has to run before the dialog window is created, so it is done at construction.
     */
    init {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TBLabsTheme_BeatFragmentDialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs only on recreation and reads back what onSaveInstanceState wrote, passing the
        // current values as defaults in case a key is missing.
        savedInstanceState?.let { state ->
            @Suppress("UNCHECKED_CAST")
            fragment = (state.getSerializable("beatFragmentDialog:fragment") as Class<out ContentFragment>).kotlin
            fragmentArguments = state.getBundle("beatFragmentDialog:fragmentArguments")
            autoDismiss = state.getBoolean("beatFragmentDialog:autoDismiss", autoDismiss)
            dismissOnBackgroundClick = state.getBoolean("beatFragmentDialog:dismissOnBackgroundClick", dismissOnBackgroundClick)
            closeContentDescription = state.getString("beatFragmentDialog:closeContentDescription", closeContentDescription)
            // After recreation this is the manager that holds the dialog, and it is assigned only
            // when non-null so that show() can be called again.
            fragmentManager?.let { supportFragmentManager = it }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The Java Class goes in because it is Serializable, and onCreate turns it back into a
        // KClass.
        outState.putSerializable("beatFragmentDialog:fragment", fragment.java)
        outState.putBundle("beatFragmentDialog:fragmentArguments", fragmentArguments)
        outState.putBoolean("beatFragmentDialog:autoDismiss", autoDismiss)
        outState.putBoolean("beatFragmentDialog:dismissOnBackgroundClick", dismissOnBackgroundClick)
        outState.putString("beatFragmentDialog:closeContentDescription", closeContentDescription)
    }

    override fun onPause() {
        // When autoDismiss is true, the dialog is dismissed as the host pauses, but only if it
        // exists and is showing.
        if (autoDismiss) {
            dialog?.apply {
                if (isShowing) {
                    dismiss()
                }
            }
        }
        super.onPause()
    }

    fun show() {
        // Tagged with this dialog class's canonical name.
        show(supportFragmentManager, javaClass.canonicalName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_beat_fragment_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        // On recreation the child manager restores the content fragment itself.
        if (savedInstanceState == null) {
            initFragment()
        }
    }

    private fun initViews() {
        // Consumes clicks on the content so they don't reach the background
        container.apply { setOnClickListener {  } }
        // The dismiss listener is attached only when the flag is true.
        if (dismissOnBackgroundClick) {
            background.apply { setOnClickListener { dismiss() } }
        }
        close.apply {
            contentDescription = closeContentDescription
            setOnClickListener { dismiss() }
        }
    }

    private fun initFragment() {
        // newInstance needs a public no-argument constructor on the content class and throws if
        // there is none.
        val fragment = fragment.java.newInstance()
        fragmentArguments?.let { fragment.arguments = it }
        transact(fragment)
    }

    private fun transact(fragment: ContentFragment) {
        childFragmentManager.beginTransaction().apply {
            // The content fragment goes into the container and is tagged with its class's
            // canonical name.
            add(container.id, fragment, this@BeatFragmentDialog.fragment.java.canonicalName)
            addToBackStack(null)
            commit()
        }
    }

    class Builder<ContentFragment : Fragment>(private val fragment: KClass<out ContentFragment>) {

        private var arguments: Bundle? = null
        /**
         * These are nullable so that options left unset keep the dialog's own defaults, as build()
         * applies only non-null ones.
         */
        private var autoDismiss: Boolean? = null
        private var dismissOnBackgroundClick: Boolean? = null
        private var closeContentDescription: String? = null

        fun withFragmentArguments(arguments: Bundle): BeatFragmentDialog.Builder<ContentFragment> {
            this.arguments = arguments
            return this
        }

        fun withAutoDismiss(autoDismiss: Boolean): BeatFragmentDialog.Builder<ContentFragment> {
            this.autoDismiss = autoDismiss
            return this
        }

        fun withDismissOnBackgroundClick(dismissOnBackgroundClick: Boolean): BeatFragmentDialog.Builder<ContentFragment> {
            this.dismissOnBackgroundClick = dismissOnBackgroundClick
            return this
        }

        fun withCloseContentDescription(closeContentDescription: String): BeatFragmentDialog.Builder<ContentFragment> {
            this.closeContentDescription = closeContentDescription
            return this
        }

        fun build(context: Context): BeatFragmentDialog<ContentFragment> {
            return BeatFragmentDialog<ContentFragment>().apply {
                // The context must be an AppCompatActivity, or the cast throws ClassCastException.
                supportFragmentManager = (context as AppCompatActivity).supportFragmentManager
                fragment = this@Builder.fragment
                fragmentArguments = this@Builder.arguments

                // For example, withAutoDismiss(false) overrides the default true, while skipping
                // it leaves true.
                this@Builder.autoDismiss?.let { this.autoDismiss = it }
                this@Builder.dismissOnBackgroundClick?.let { this.dismissOnBackgroundClick = it }
                this@Builder.closeContentDescription?.let { this.closeContentDescription = it }
            }
        }

    }

}
