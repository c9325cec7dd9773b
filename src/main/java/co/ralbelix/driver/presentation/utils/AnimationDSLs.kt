/*
 * Builds an Animator.AnimatorListener from lambdas, so callers pass only the callbacks they need.
 */
package co.ralbelix.driver.presentation.utils

import android.animation.Animator

/**
 * Only onStart is required; the other callbacks default to empty lambdas, so repeat, end and
 * cancel events are ignored unless given.
 */
fun animatorListener(
        onStart: (Animator) -> Unit,
        onRepeat: (Animator) -> Unit = {},
        onEnd: (Animator) -> Unit = {},
        onCancel: (Animator) -> Unit = {}
) = object : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) = onRepeat(animation)
    override fun onAnimationEnd(animation: Animator) = onEnd(animation)
    override fun onAnimationCancel(animation: Animator) = onCancel(animation)
    override fun onAnimationStart(animation: Animator) = onStart(animation)
}
