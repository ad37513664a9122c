package onboarding

import android.os.Bundle
import android.view.View

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

import app.ui.binding.ButtonBinding
import studios.slumber.common.binding.BindingFragment
import studios.slumber.common.extensions.setOnSingleClickListener
import studios.slumber.common.extensions.launchMain

class AutoAdvanceFragment :
    BindingFragment<ButtonBinding>(AutoAdvanceBindingInflater) {

    private val viewModel: OnboardingViewModel by activityViewModels()
    private var continueJob: Job? = null
    /**
     * Four seconds before the step advances without a tap.
     */
    private val autoContinueDelayMs: Long = 4000L

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding.button.setOnSingleClickListener {
            viewModel.nextTapped()
        }

        // Moves on by itself once the delay has passed
        continueJob = viewLifecycleOwner.lifecycleScope.launchMain {
            delay(autoContinueDelayMs)
            viewModel.nextTapped()
        }
    }


    override fun onDestroyView() {
        continueJob?.cancel()
        super.onDestroyView()
    }
}
