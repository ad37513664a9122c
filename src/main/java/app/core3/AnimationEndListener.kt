package app.core3

import android.animation.Animator
import com.renrivel.whitenoise.MainActivity

class AnimationEndListener(
    val activity: MainActivity,
    val itemId: Long,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) = Unit
    override fun onAnimationEnd(animation: Animator) {
        activity.navigateToSounds(itemId, true)
    }
    /**
     * Cancelling navigates too, so the navigation happens whether the animation finishes or is
     * interrupted.
     */
    override fun onAnimationCancel(animation: Animator) {
        activity.navigateToSounds(itemId, true)
    }
    override fun onAnimationRepeat(animation: Animator) = Unit
}
