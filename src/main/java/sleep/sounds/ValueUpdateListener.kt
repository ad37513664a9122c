package sleep.sounds

import android.animation.ValueAnimator
import android.view.ViewGroup

/** Moves the animated view's top margin to each animated value (the search bar's expand/collapse). */
class ValueUpdateListener(private val animator: EditTextAnimator, private val startMargin: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val margin = animation.animatedValue as? Int ?: startMargin
        val view = animator.animatedView
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin = margin
        view.layoutParams = params
    }
}
