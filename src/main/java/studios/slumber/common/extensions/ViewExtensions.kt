/*
 * View helpers for click throttling with optional haptics, show and hide state, crossfades,
 * edge-to-edge insets, snapshots, the keyboard, ripple drawables, and sizes that work before
 * layout. Throttled listeners compare against a per-listener timestamp or the shared
 * kLastClickTime, so global listeners block each other across views.
 */
package studios.slumber.common.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.graphics.createBitmap
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.renrivel.whitenoise.R

// Time of the last accepted click, shared by all listeners that use global time control
var kLastClickTime: Long = -1

/**
 * Ignores clicks within 800 ms of the last accepted one. With -1 as the start value, the first
 * click always passes. After an accepted click at t=1000, a click at 1500 is dropped and one at
 * 1801 runs. The stamp is taken after the listener returns.
 */
internal fun View.setOnSingleClickListener(
    useGlobalTimeControl: Boolean = false,
    listener: (v: View) -> Unit,
) {
    // Captured by the closure, so each call gets its own throttle state.
    var lastClickTime: Long = -1
    setOnClickListener {
        if (System.currentTimeMillis() > (if (useGlobalTimeControl) kLastClickTime else lastClickTime) + 800) {
            listener(this)
            if (useGlobalTimeControl) {
                kLastClickTime = System.currentTimeMillis()
            } else {
                lastClickTime = System.currentTimeMillis()
            }
        }
    }
}


internal fun View.setHapticsOnClickListener(
    feedbackConstant: Int = HapticFeedbackConstants.KEYBOARD_TAP,
    listener: (v: View) -> Unit,
) {
    setOnClickListener {
        listener(this)
        // Haptic feedback fires after the listener has run.
        performHapticFeedback(feedbackConstant)
    }
}

internal fun View.setHapticsOnSingleClickListener(
    useGlobalTimeControl: Boolean = false,
    feedbackConstant: Int = HapticFeedbackConstants.KEYBOARD_TAP,
    listener: (v: View) -> Unit,
) {
    // Haptic feedback fires only for clicks the throttle accepts.
    setOnSingleClickListener(useGlobalTimeControl) {
        listener(this)
        performHapticFeedback(feedbackConstant)
    }
}

/**
 * Alpha is reset to 0 as well, so a later fade-in that animates alpha up starts from transparent.
 * The caller picks INVISIBLE or GONE.
 */
internal fun View.hide(visibility: Int) {
    this.visibility = visibility
    this.alpha = 0f
}

internal fun View.show() {
    this.visibility = View.VISIBLE
    this.alpha = 1f
}

internal fun View.crossfadeWith(
    view: View,
    durationRes: Int = R.integer.transition_motion_duration_medium,
) {
    // Both animations start together with the same duration from the integer resource. Visibility
    // is left unchanged, so the incoming view must already be visible to be seen.
    animate().apply {
        duration = resources.getInteger(durationRes).toLong()
        alpha(0f)
        scaleX(0f)
        scaleY(0f)
    }.start()
    view.animate().apply {
        duration = resources.getInteger(durationRes).toLong()
        alpha(1f)
        scaleX(1f)
        scaleY(1f)
    }.start()
}

internal fun View.setVerticalEdgeToEdgePaddings(
    shouldSetTopPadding: Boolean,
    shouldSetBottomPadding: Boolean,
) {
    // Replaces any earlier insets listener on this view. Top and bottom padding are overwritten
    // with the inset values, not added to them.
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
        val systemBars = windowInsets.getInsets(
            WindowInsetsCompat.Type.navigationBars()
                    or WindowInsetsCompat.Type.displayCutout()
                    or WindowInsetsCompat.Type.systemBars(),
        )

        if (shouldSetTopPadding) {
            view.setPadding(
                view.paddingLeft,
                systemBars.top,
                view.paddingRight,
                view.paddingBottom,
            )
        }
        if (shouldSetBottomPadding) {
            // Reads paddingTop after the first setPadding, so with both flags set, both insets are
            // kept.
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                systemBars.bottom,
            )
        }

        // Consuming the insets stops them from reaching child views.
        WindowInsetsCompat.CONSUMED
    }
}

internal fun View.setVerticalEdgeToEdgeHeight(
    shouldAddTopInset: Boolean,
    shouldAddBottomInset: Boolean,
) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
        val systemBars = windowInsets.getInsets(
            WindowInsetsCompat.Type.navigationBars()
                    or WindowInsetsCompat.Type.displayCutout()
                    or WindowInsetsCompat.Type.systemBars(),
        )
        // The view must already have layout params. The height becomes the sum of the chosen
        // insets, for example top 24 plus bottom 48 gives 72 px, and 0 when neither flag is set.
        view.layoutParams = (view.layoutParams as ViewGroup.LayoutParams).apply {
            height =
                (if (shouldAddTopInset) {
                    systemBars.top
                } else {
                    0
                }) +
                (if (shouldAddBottomInset) {
                    systemBars.bottom
                } else {
                    0
                })
        }
        WindowInsetsCompat.CONSUMED
    }
}

internal fun View.createSnapshot(): Bitmap {
    // Uses the current laid-out size. A view of width or height 0 cannot yield a bitmap.
    val bitmap = createBitmap(
        width = width,
        height = height,
    )
    draw(Canvas(bitmap))
    return bitmap
}

fun View.showKeyboard(window: Window) {
    // Focus comes first so the IME has a target when it is shown.
    requestFocus()
    WindowCompat.getInsetsController(window, this).show(WindowInsetsCompat.Type.ime())
}

fun View.setSelectableItemBackground() {
    val outValue = TypedValue()
    val theme = context.theme
    // If the theme lacks the attribute, the background is left unchanged.
    if (theme.resolveAttribute(R.attr.selectableItemBackground, outValue, true)) {
        setBackgroundResource(outValue.resourceId)
    }
}

fun View.setSelectableItemForeground() {
    val outValue = TypedValue()
    val theme = context.theme
    if (theme.resolveAttribute(R.attr.selectableItemBackground, outValue, true)) {
        // Setting the ripple as the foreground keeps the existing background.
        val drawable = context.getDrawable(outValue.resourceId)
        foreground = drawable
    }
}

fun View.heightForCalculations(): Int {
    // Before layout, height is 0, so the measured value is used instead.
    return if (this.height > 0) height else this.measuredHeight
}

fun View.widthForCalculations(): Int {
    return if (this.width > 0) width else this.measuredWidth
}
