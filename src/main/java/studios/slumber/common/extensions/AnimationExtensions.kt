package studios.slumber.common.extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

fun View.fadeIn(duration: Long) {
    // Make it visible and start animation
    animation?.cancel()

    alpha = 0f
    visibility = View.VISIBLE
    // Clearing the listener drops one left by fadeOut, so its end visibility is not applied after
    // this fade-in.
    animate().setListener(null).alpha(1f).setDuration(duration).start()
}

fun View.fadeOut(duration: Long, endVisibility: Int? = null) {
    alpha = 1f
    // Animate and set the requested visibility on animation end
    animate().setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            endVisibility?.let { visibility = it }
        }
    }).alpha(0f).setDuration(duration).start()
}
