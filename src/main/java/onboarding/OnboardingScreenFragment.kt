package onboarding

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.FragmentOnboardingSelectionBinding
import studios.slumber.common.binding.BindingFragment
import studios.slumber.common.extensions.setOnSingleClickListener

/**
 * Selection (question) step. OnboardingCallback does the work: the host's current step loads into
 * stepViewModel (kind 0), which gives the texts (3), the options (4), the button state (5) and,
 * on single-choice steps, the advance event (else); an option tap is kind 2, Continue kind 1.
 */
class OnboardingScreenFragment :
    BindingFragment<FragmentOnboardingSelectionBinding>(FragmentOnboardingSelectionInflater) {

    val onboardingViewModel = activityViewModels<OnboardingViewModel>()
    val stepViewModel: OnboardingViewModel3 by viewModels()
    val reloadListener = OnboardingCallback(this, 2)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding.optionsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        onboardingViewModel.value.currentStep.observe(this, FunctionObserver(OnboardingCallback(this, 0), 1))
        stepViewModel.stateLiveData.observe(viewLifecycleOwner, FunctionObserver(OnboardingCallback(this, 3), 1))
        stepViewModel.eventsLiveData.observe(viewLifecycleOwner, FunctionObserver(OnboardingCallback(this, 4), 1))
        stepViewModel.offeringState.observe(viewLifecycleOwner, FunctionObserver(OnboardingCallback(this, 5), 1))
        stepViewModel.offeringLiveData.observe(viewLifecycleOwner, FunctionObserver(OnboardingCallback(this, 6), 1))
        requireBinding.actionButton.setOnSingleClickListener { OnboardingCallback(this, 1).invoke(it) }
    }
}
