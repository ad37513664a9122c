/*
 * Reacts to a broadcast in one of two ways, chosen by the index given at construction. Index 0
 * asks the view model to handle any pending sound and supplies a helper that shows the paywall;
 * any other index starts an onboarding task on the main dispatcher within the fragment's view
 * lifecycle.
 */
package app.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import onboarding.OnboardingTask
import com.renrivel.whitenoise.views.home.SoundsFragment
import studios.slumber.common.extensions.launchMain

class SoundsFragmentReceiver(
  val fragment: SoundsFragment,
  val caseIndex: Int
) : BroadcastReceiver() {

  override fun onReceive(
    context: Context,
    intent: Intent
  ) {
    when (caseIndex) {
      0 -> {
        fragment.run {
          // activity is null if the fragment has detached, and it is passed on as is.
          soundsViewModel.handlePendingSound(
            activity, SoundsFragmentHelper(fragment, 3)
          )
        }
      }

      else -> {
        fragment.run {
          // viewLifecycleOwner throws if the fragment has no view, and the task is cancelled along
          // with the view's lifecycle scope.
          viewLifecycleOwner.lifecycleScope.launchMain { OnboardingTask(fragment, null, 5).invoke(this) }
        }
      }
    }
  }
}
