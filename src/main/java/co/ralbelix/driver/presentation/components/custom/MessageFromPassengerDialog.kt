/*
 * Shows a passenger's message as a full-screen, transparent, undimmed dialog with an animated
 * entrance and exit. The presenter is built at the end of init with null text, image and action
 * replaced by "", "" and ACTION_NONE, and it talks back through the screen methods setText,
 * setAction, setPassengerImage and dismissBeatDialog. Every way out goes through dismiss(), which
 * first fades the content and only then closes the window. The optional OnActionListener hears
 * only about the call button.
 */
package co.ralbelix.driver.presentation.components.custom

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout

import co.ralbelix.common.presentation.components.custom.RoundedImageView
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView
import co.ralbelix.common.presentation.utils.ImageLoader
import co.ralbelix.common.presentation.utils.ViewUtils
import co.ralbelix.driver.R
import co.ralbelix.driver.presentation.presenters.MessageFromPassengerDialogPresenter
import co.ralbelix.driver.presentation.screens.MessageFromPassengerDialogScreen

class MessageFromPassengerDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.Beat, messageText: String?, passengerImage: String?, action: Int? = ACTION_NONE):
        Dialog(context, themeResId), View.OnClickListener, MessageFromPassengerDialogScreen {

    companion object {
        private const val ACTION_NONE = 0
        private const val ACTION_CALL = 1
    }

    private val mainContainer: FrameLayout
    private val messageContainer: LinearLayout
    private val messageTextView: TaxibeatTextView
    private val callButton: FrameLayout
    private val closeButton: FrameLayout
    private val passengerImageView: RoundedImageView
    /**
     * Set through setOnActionListener; if it is still null, a tap on the call button only closes
     * the dialog.
     */
    private var onActionListener: MessageFromPassengerDialog.OnActionListener? = null
    /**
     * Lets dismiss() call itself: false means the fade-out must still run, true means the window
     * may really close.
     */
    private var closeAnimationCompleted: Boolean = false
    private val presenter: MessageFromPassengerDialogPresenter

    init {

        setContentView(R.layout.message_from_passenger_dialog)

        mainContainer = findViewById(R.id.mainContainer)
        messageContainer = findViewById(R.id.messageContainer)
        messageTextView = findViewById(R.id.messageTextView)
        callButton = findViewById(R.id.callButton)
        closeButton = findViewById(R.id.closeButton)
        passengerImageView = findViewById(R.id.passengerImageView)

        // Together with the transparent background and the cleared dim flag, the window fills the
        // screen and the views in the layout draw the only visible backdrop.
        window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes?.height = WindowManager.LayoutParams.MATCH_PARENT

        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        closeButton.setOnClickListener(this)
        callButton.setOnClickListener(this)

        // The presenter is created last, so any screen method it calls while being built finds
        // every view already bound.
        presenter = MessageFromPassengerDialogPresenter(this, messageText ?: "", passengerImage ?: "", action ?: ACTION_NONE)
    }

    fun setOnActionListener(onActionListener: MessageFromPassengerDialog.OnActionListener) {
        this.onActionListener = onActionListener
    }

    override fun setText(text: String) {
        messageTextView.text = text
    }

    override fun show() {
        super.show()

        // The message fade only starts after the 200 ms container fade, so this keeps the message
        // hidden until then. It also hides the moment when the message jumps to its -40 dp
        // starting offset.
        messageContainer.alpha = 0.0f

        val mainAlphaAnimation = ObjectAnimator.ofFloat(mainContainer, View.ALPHA, 0.0f, 1.0f)
        mainAlphaAnimation.duration = 200
        val messageAlphaAnimation = ObjectAnimator.ofFloat(messageContainer, View.ALPHA, 0.0f, 1.0f)
        messageAlphaAnimation.duration = 200
        val translationYAnimation = ObjectAnimator.ofFloat(messageContainer, View.TRANSLATION_Y, ViewUtils.dpToPx(context.resources, -40.0f).toFloat(), 0.0f)
        translationYAnimation.interpolator = OvershootInterpolator()
        translationYAnimation.duration = 400

        val set = AnimatorSet()
        // Both message animators start once the container fade ends. The fade finishes after 200
        // ms and the overshooting slide after 400 ms, so the entrance takes about 600 ms in all.
        set.play(mainAlphaAnimation).before(translationYAnimation)
        set.play(mainAlphaAnimation).before(messageAlphaAnimation)

        set.start()
    }

    override fun dismiss() {
        // This runs on both passes, before and after the fade-out, so the presenter is
        // unregistered twice for one close.
        presenter.unregister()

        // Second pass, reached from the animation listener, actually removes the window.
        if (closeAnimationCompleted) {
            super.dismiss()
        } else {
            // Fade out first, then dismiss again once the animation has ended
            val mainAlphaAnimation = ObjectAnimator.ofFloat(mainContainer, View.ALPHA, 0.0f)
            mainAlphaAnimation.duration = 100
            mainAlphaAnimation.start()

            mainAlphaAnimation.addListener(object: AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    closeAnimationCompleted = true
                    dismiss()
                }
            })
        }
    }

    override fun dismissBeatDialog() {
        dismiss()
    }

    override fun setAction(action: Int) {
        // Any value other than ACTION_CALL, including ACTION_NONE, hides the call button.
        callButton.visibility = (if (action == ACTION_CALL) View.VISIBLE else View.GONE)
    }

    override fun setPassengerImage(avatar: String) {
        ImageLoader()
                .url(avatar)
                .placeHolder(R.drawable.passenger_avatar_placeholder)
                .into(passengerImageView)
                .download()
    }

    override fun onClick(v: View) {
        when(v.id) {
            closeButton.id -> {
                dismiss()
            }
            callButton.id -> {
                // The listener is told at once, even though the window itself only closes after
                // the 100 ms fade.
                dismiss()
                onActionListener?.onActionClicked(ACTION_CALL)
            }
        }
    }

    override fun getAppContext(): Context = context

    override fun getScreenContext(): Context = context

    /**
     * The loading and error calls from the presenter contract do nothing in this dialog.
     */
    override fun hideLoading() {}

    override fun showLoading() {}

    override fun showNoInternetError() {}

    override fun showSimpleError(error: co.ralbelix.common.domain.models.errors.Error?) {}

    interface OnActionListener {
        fun onActionClicked(action: Int)
    }
}
