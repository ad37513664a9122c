/*
 * Wires the step's two buttons and the host's current-step feed to ScientificProofHandler, whose
 * kind (0, 1 or 2) picks what it does. The view model is scoped to the activity, so this step
 * reads the same step state as the host and the other onboarding steps.
 */
package onboarding

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import databinding.FragmentOnboardingScientificProofBinding
import studios.slumber.common.binding.BindingFragment
import studios.slumber.common.extensions.setOnSingleClickListener

/**
 * Scientific-proof step: texts of the step, Continue advances, the studies button opens the
 * supporting studies. ScientificProofHandler does the work.
 */
class ScientificProofFragment :
    BindingFragment<FragmentOnboardingScientificProofBinding>(ScientificProofBindingInflater) {

    val viewModel: OnboardingViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A fresh handler is built on each click; only its kind differs between the buttons.
        requireBinding.continueButton.setOnSingleClickListener { ScientificProofHandler(this, 0).invoke(it) }
        requireBinding.studiesButton.setOnSingleClickListener { ScientificProofHandler(this, 1).invoke(it) }
        // Observing with the view lifecycle stops updates after onDestroyView, when the binding is
        // already null.
        viewModel.currentStep.observe(viewLifecycleOwner, FunctionObserver(ScientificProofHandler(this, 2), 1))
    }
}
