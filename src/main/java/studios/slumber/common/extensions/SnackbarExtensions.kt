/*
 * Creates and shows a Material Snackbar anchored to this view, shaped by its SnackbarType. Action
 * adds an action button, Progress hands the snackbar's own view to the type, and any other type
 * shows only text. addProgressView inserts a small ProgressBar into a FrameLayout.
 */
package studios.slumber.common.extensions

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.google.android.material.snackbar.Snackbar

import studios.slumber.common.model.SnackbarType

fun View.showSnackbar(
    message: String,
    duration: Int = Snackbar.LENGTH_INDEFINITE,
    type: SnackbarType = SnackbarType.Default,
    callback: Snackbar.Callback? = null
): Snackbar {
    // Duration defaults to LENGTH_INDEFINITE, so unless a duration is passed, the snackbar stays
    // until it is dismissed through the returned instance.
    val view = Snackbar.make(this, message, duration)

    when(type) {
        is SnackbarType.Action -> {
            view.setAction(type.text, type.listener)
        }
        is SnackbarType.Progress -> {
            type.addProgress(view.view)
        }
        else -> {}
    }

    view.show()

    return view
}

fun View.addProgressView() {
    if(this is FrameLayout) {
        try {
            val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyle)
            // The bar is a 24dp square, pinned to the vertical center on the end side.
            val size = 24f.fromDpToPx(resources).toInt()
            progressBar.layoutParams = FrameLayout.LayoutParams(size, size, Gravity.CENTER_VERTICAL or Gravity.END)
            // Index childCount - 1 puts the bar before the last child, so that child stays on top.
            // With no children the index is -1, which appends.
            addView(progressBar, childCount - 1)
        } catch (e: Exception) { }
    }
}
