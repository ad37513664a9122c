package onboarding

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import databinding.FragmentOnboardingPressMentionsBinding
import studios.slumber.common.binding.BindingFragment
import studios.slumber.common.extensions.setOnSingleClickListener

class PressMentionsFragment : BindingFragment<FragmentOnboardingPressMentionsBinding>(
    FragmentOnboardingPressMentionsBinding::inflate
) {
    private val viewModel by activityViewModels<OnboardingViewModel>()

    /**
     * Lazy, so the dp conversion runs on first use rather than at construction.
     */
    private val firstTopMargin by lazy { 200f.dp }
    private val secondTopMargin by lazy { 610f.dp }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding.continueButton.setOnSingleClickListener {
            viewModel.refreshOptions()
        }

        // Observing keeps currentStep active while the view lives; emitted steps are not read
        // here.
        viewModel.currentStep.observe(viewLifecycleOwner) { }
    }
}
