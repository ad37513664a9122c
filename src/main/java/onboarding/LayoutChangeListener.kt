/*
 * Runs one job after a view is laid out, chosen by mode: sizing the onboarding progress text, or
 * publishing the main card's height. Each branch unregisters the listener first, so it fires on
 * one layout pass only.
 */
package onboarding

import android.util.TypedValue
import android.view.View
import com.renrivel.whitenoise.MainActivity
import kotlinx.coroutines.flow.update
import studios.slumber.common.extensions.calculateTextSizeToFit
import studios.slumber.common.extensions.fromSpToPx
import studios.slumber.common.extensions.heightForCalculations

internal class LayoutChangeListener(private val host: Any, private val mode: Int) : View.OnLayoutChangeListener {

  override fun onLayoutChange(
    v: View,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int,
    oldLeft: Int,
    oldTop: Int,
    oldRight: Int,
    oldBottom: Int
  ) {
    when (mode) {
      // Here host must be an OnboardingFragment2, and for mode 1 a MainActivity, or the cast
      // throws ClassCastException.
      0 -> {
        v.removeOnLayoutChangeListener(this)
        host.let { it as OnboardingFragment2 }.apply {
          val textView = requireBinding.progressTextView
          // The size is worked out for the text "100%" in this view with maxTextSizeSp, then
          // converted with fromSpToPx, since it is set in pixel units.
          textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            "100%".calculateTextSizeToFit(textView, maxTextSizeSp).fromSpToPx(resources)
          )
        }
      }
      1 -> {
        v.removeOnLayoutChangeListener(this)
        host.let { it as MainActivity }.apply {
          val mainViewModel = this.mainViewModel
          val newHeight = binding.cardLayout.root.heightForCalculations()
          // Replaces the old value, so collectors of sharedHeight get the laid-out card height.
          mainViewModel.sharedHeight.update { newHeight }
        }
      }
      else -> throw NullPointerException()
    }
  }
}
