/*
 * Onboarding step with one continue button that also advances by itself after four seconds. Both
 * paths end in the shared onboarding view model. The button goes through SwitchCallback, and the
 * timer calls nextTapped directly. The timer job lives in the view's lifecycle scope and is kept
 * in a field, so onDestroyView can cancel it before the view is torn down.
 */
package onboarding

import android.os.Bundle
import android.view.View

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

import app.callbacks.SwitchCallback
import app.ui.binding.ButtonBinding
import studios.slumber.common.binding.BindingFragment
import studios.slumber.common.extensions.setOnSingleClickListener
import studios.slumber.common.extensions.launchMain

class AutoAdvanceFragment :
    BindingFragment<ButtonBinding>(StartBindingInflater.INSTANCE) {

    /**
     * Activity-scoped, so this is the same instance the other onboarding fragments use, and
     * nextTapped moves the shared flow.
     */
    val viewModel = activityViewModels<OnboardingViewModel>()
    /**
     * Null until onViewCreated starts the timer; read by the button path to stop the pending
     * advance.
     */
    var autoAdvanceJob: Job? = null
    /**
     * 4000 ms, so with no tap the step moves on about four seconds after its view is created.
     */
    private val autoContinueDelayMs: Long = 4000L

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // SwitchCallback kind 2 stops the pending auto-advance, then advances.
        requireBinding.button.setOnSingleClickListener {
            SwitchCallback(this, 2).invoke(it)
        }

        // Moves on by itself once the delay has passed
        autoAdvanceJob = viewLifecycleOwner.lifecycleScope.launchMain {
            delay(autoContinueDelayMs)
            viewModel.value.nextTapped()
        }
    }


    override fun onDestroyView() {
        // Cancelling here stops a still-pending delay from calling nextTapped once the view is
        // gone.
        autoAdvanceJob?.cancel()
        super.onDestroyView()
    }
}
