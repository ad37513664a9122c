package sleep.sounds

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.w_2
import layout.ConstraintLayoutParams
import java.util.Timer

class EditTextAnimator(
    val animatedView: View,
    val editText: EditText
) {

    var listener: EventSink? = null

    var expanded = false
    var hideScheduled = false
    var collapsedMargin = 0

    val pendingHide = w_2(this, 1)

    fun setExpanded(isExpanded: Boolean) {
        val compactMargin = 0
        // Expanding animates from 0 up to collapsedMargin and collapsing reverses it; with
        // collapsedMargin 48, expanding runs 0 to 48.
        val startMargin = if (isExpanded) compactMargin else collapsedMargin
        val endMargin = if (isExpanded) collapsedMargin else compactMargin
        val layoutParams = animatedView.layoutParams as? ConstraintLayoutParams

        // Skips the animation when the top margin already equals the target; missing params still
        // animate.
        if (layoutParams == null || layoutParams.topMargin != endMargin) {
            ValueAnimator.ofInt(startMargin, endMargin).apply {
                duration = 200L
                addUpdateListener(ValueUpdateListener(this@EditTextAnimator, startMargin))
            }.start()
        }

        expanded = isExpanded

        // The flag is cleared again once the animation time has passed
        Timer().apply {
            // Set before scheduling, so the flag is true for the whole 200 ms the animation runs.
            hideScheduled = true
            schedule(SleepTimerTask(this@EditTextAnimator, 0), 200L)
        }

        listener?.onExpandedChanged(isExpanded)
    }
}
