package sleep.sounds

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams as ConstraintLayoutParams
import java.util.Timer

class EditTextAnimator(
    val animatedView: View,
    val editText: EditText
) {

    var listener: EventSink? = null

    @set:JvmName("setExpandedFlag")
    var expanded = false
    var hideScheduled = false
    private val hideTimer = Timer(true)
    var collapsedMargin = 0

    /** Hides the search bar when the list scrolls down and shows it again when it scrolls up. */
    val pendingHide = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (hideScheduled) return
            if (dy > 0 && expanded) setExpanded(false) else if (dy < 0 && !expanded) setExpanded(true)
        }
    }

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
        hideTimer.apply {
            // Set before scheduling, so the flag is true for the whole 200 ms the animation runs.
            hideScheduled = true
            schedule(SleepTimerTask(this@EditTextAnimator, 0), 200L)
        }

        listener?.onExpandedChanged(isExpanded)
    }

    /**
     * Restores the search bar on a new view: [margin] is the bar's full height (the divider's top
     * margin while it shows), [isExpanded] whether it shows, [eventSink] who hears of changes.
     */
    fun showPending(margin: Int, isExpanded: Boolean, eventSink: EventSink?) {
        collapsedMargin = margin
        listener = eventSink
        setExpanded(isExpanded)
    }

    /** The list height the expanded sheet may use (measured by the sheet). */
    var maxHeight = 0

    val isExpanded: Boolean
        get() = expanded

    fun expand(listView: View) {
        if (!expanded) setExpanded(true)
    }

    fun collapse(listView: View) {
        if (expanded) setExpanded(false)
    }

    /** As setExpanded; when expanding, [onExpanded] then gets the search field. */
    fun setExpanded(isExpanded: Boolean, onExpanded: (View) -> Unit) {
        setExpanded(isExpanded)
        if (isExpanded) onExpanded(editText)
    }
}
