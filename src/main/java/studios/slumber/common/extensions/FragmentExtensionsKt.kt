package studios.slumber.common.extensions

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.Dimension
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import studios.slumber.common.Logger
import studios.slumber.common.model.WindowSizeClass

/**
 * Gets the broadcast manager.
 *
 * @return the broadcast manager
 */
fun Fragment.broadcastManager(): LocalBroadcastManager? = activity?.let {
    LocalBroadcastManager.getInstance(it)
}

/**
 * Works the same way as `getString(res)` but accepts a percentage
 * for "%1$s" variables.
 * Example: `getStringWithPercentage(R.string.my_string_id, 0.75f)`.
 *
 * @param stringRes
 * @param value
 * @return `String` with percentage value inserted
 */
fun Fragment.getStringWithPercentage(@StringRes stringRes: Int, value: Float): String =
    requireActivity().getStringWithPercentage(stringRes, value)

/**
 * Skips the camera cutout by moving the view to an appropriate y value.
 *
 * @param view
 * @param defaultTopMargin
 * @param extraTopMargin
 */
fun Fragment.skipCutout(
    view: View,
    @Dimension defaultTopMargin: Int = 0,
    @Dimension extraTopMargin: Int = 0
) {
    // Throws ClassCastException when the view's layout params do not support margins.
    val params = view.layoutParams as ViewGroup.MarginLayoutParams

    var finalTopMargin = defaultTopMargin

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // Insets are only present once the decor view is attached; until then the cutout is null
        // and the default margin is used.
        val displayCutout = activity?.window?.decorView?.rootWindowInsets?.displayCutout

        // A cutout's safe inset replaces the default margin rather than adding to it. For example,
        // an 80px inset plus a 16px extra margin gives 96px.
        finalTopMargin = displayCutout?.safeInsetTop ?: defaultTopMargin
        finalTopMargin += extraTopMargin
    }

    // Below API 28 only the default margin is applied, and the extra margin is ignored.
    params.topMargin = finalTopMargin
    // Reassigning the params makes the view lay itself out again.
    view.layoutParams = params
}

/**
 * Constrains the start and end of the views to the given guidelines when
 * the screen is expanded in landscape, otherwise to the parent.
 *
 * @param views
 * @param startGuidelineRes
 * @param endGuidelineRes
 */
fun Fragment.bindUIOrientationBased(
    views: List<View>,
    @IdRes startGuidelineRes: Int? = null,
    @IdRes endGuidelineRes: Int? = null
) {
    // Any view without ConstraintLayout params throws here. The error is logged, and views after
    // it in the list are left unchanged.
    try {
        val isLandscapeMode = isExpandedLandscape()
        // A null guideline id leaves that side's existing constraint untouched.
        val verticalStartGuideline = if (startGuidelineRes != null) {
            if (!isLandscapeMode) {
                ConstraintLayout.LayoutParams.PARENT_ID
            } else {
                startGuidelineRes
            }
        } else {
            null
        }
        val verticalEndGuideline = if (endGuidelineRes != null) {
            if (isLandscapeMode) {
                endGuidelineRes
            } else {
                ConstraintLayout.LayoutParams.PARENT_ID
            }
        } else {
            null
        }

        views.forEach { view ->
            val params = view.layoutParams as ConstraintLayout.LayoutParams

            verticalStartGuideline?.let { params.startToStart = it }
            verticalEndGuideline?.let { params.endToEnd = it }

            view.layoutParams = params
        }
    } catch (exception: Exception) {
        Logger.logError(exception, context)
    }
}

/**
 * Checks if the hosting activity is expanded.
 *
 * @return `Boolean`
 */
fun Fragment.isExpanded(): Boolean =
    activity?.isExpanded == true

/**
 * Checks if the hosting activity is expanded, in landscape mode.
 *
 * @return `Boolean`
 */
fun Fragment.isExpandedLandscape(): Boolean =
    activity?.isExpandedLandscape == true

/**
 * Checks if the hosting activity is expanded, in portrait mode.
 *
 * @return `Boolean`
 */
fun Fragment.isExpandedPortrait(): Boolean =
    activity?.isExpandedPortrait == true

/**
 * Gets the view's current height window size class.
 *
 * @return the [WindowSizeClass] equivalent to the height window size of the view
 */
fun Fragment.heightWindowSize(): WindowSizeClass? = activity?.let {
    // Null while the fragment has no activity.
    it.heightWindowSize
}

/**
 * Gets the view's current width window size class.
 *
 * @return the [WindowSizeClass] equivalent to the width window size of the view
 */
fun Fragment.widthWindowSize(): WindowSizeClass? = activity?.let {
    it.widthWindowSize
}

/**
 * Hides the keyboard if it is visible.
 */
fun Fragment.hideKeyboard() {
    // Does nothing when the fragment is not attached to a context.
    context?.let {
        val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }
}

/**
 * Sets on an APPLY Insets listener for the [Fragment] with an insets callback.
 *
 * @receiver the [Fragment] that requires the insets
 * @param insetsCallback the callback to be made when insets are ready
 */
fun Fragment.getVerticalEdgeToEdgeInsets(insetsCallback: (Insets) -> Unit) {
    // The view exists only between onCreateView and onDestroyView. Outside that window, no
    // listener is set and the error is logged.
    view?.let { view ->
        // Hands the system bar and display cutout insets to the callback and consumes them
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, windowInsets ->
            val insets = windowInsets.getInsets(
                WindowInsetsCompat.Type.displayCutout() or
                    WindowInsetsCompat.Type.systemBars()
            )

            // Runs on every insets dispatch, not just once.
            insetsCallback.invoke(insets)

            // Consuming the insets stops them from being dispatched to child views.
            WindowInsetsCompat.CONSUMED
        }
    } ?: Logger.logError(
        Throwable("Invalid view while trying to get the Fragment vertical edge to edge insets!"),
        context
    )
}

/**
 * Sets the arguments built by [argsBuilder] on the [Fragment].
 *
 * @param argsBuilder fills the arguments [Bundle]
 * @return the same [Fragment]
 */
fun <T : Fragment> T.withArgs(argsBuilder: Bundle.() -> Unit): T {
    val bundle = Bundle()
    argsBuilder.invoke(bundle)
    // Replaces any existing arguments rather than merging with them. It must run before the
    // fragment's state is saved.
    arguments = bundle
    return this
}
