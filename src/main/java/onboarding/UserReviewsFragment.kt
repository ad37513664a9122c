/*
 * Onboarding user-reviews screen. The continue button calls refreshOptions on the activity-shared
 * OnboardingViewModel, and each currentStep emission fills the title, review text and bottom image
 * when its definition is a user-reviews step.
 */
package onboarding

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepUserReviews
import databinding.FragmentOnboardingUserReviewsBinding
import studios.slumber.common.binding.BindingFragment
import studios.slumber.common.extensions.setOnSingleClickListener

class UserReviewsFragment : BindingFragment<FragmentOnboardingUserReviewsBinding>(
    FragmentOnboardingUserReviewsBinding::inflate
) {

    private val viewModel by activityViewModels<OnboardingViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding.continueButton.setOnSingleClickListener {
            viewModel.refreshOptions()
        }
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed, and a value the
        // LiveData already holds is delivered as soon as observing starts.
        viewModel.currentStep.observe(viewLifecycleOwner) { step ->
            val current = step.definition
            if (current is OnboardingStepUserReviews) {
                requireBinding.titleTextView.setText(current.titleRes)
                requireBinding.reviewTextView.setText(current.messageRes)
                requireBinding.bottomImageView.setImageResource(current.bottomImageRes)
            }
        }
    }
}
