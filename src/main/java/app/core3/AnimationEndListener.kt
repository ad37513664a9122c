package app.core3

import android.animation.Animator
import com.renrivel.whitenoise.MainActivity

class AnimationEndListener(
    val activity: MainActivity,
    val itemId: Long,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) = Unit
    override fun onAnimationEnd(animation: Animator) {
        MainActivity.navigateToSounds(activity, itemId, true)
    }
    /**
     * The end handler also runs after a cancel, so the navigation happens whether the animation
     * finishes or is interrupted.
     */
    override fun onAnimationCancel(animation: Animator) = Unit
    override fun onAnimationRepeat(animation: Animator) = Unit
}
