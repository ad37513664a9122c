/*
 * Animated dialog over the activity-shared OnboardingViewModel. The close icon dismisses it with
 * animation, and its views are constrained either between guidelines or to the parent, depending
 * on screen type. Two currentStep observers fill the studies text and the header image, and system
 * bar spacing is applied to the scroll view last.
 */
package onboarding

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.renrivel.whitenoise.R
import app.ui.binding.OnboardingStudiesBinding
import studios.slumber.common.dialog.AnimatedDialog
import studios.slumber.common.extensions.isTabletUI
import studios.slumber.common.extensions.setOnSingleClickListener
import studios.slumber.common.extensions.updateTopAndBottomSystemBarSpaces

class SupportingStudiesDialog : AnimatedDialog<OnboardingStudiesBinding>(
    true,
    inflater = OnboardingStudiesBinding::inflate
) {

    private val viewModel by activityViewModels<OnboardingViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding.supportingStudiesCloseImageView.setOnSingleClickListener {
            dismissActionAnimated()
        }

        // On tablets the content is constrained between the guidelines, otherwise to the parent
        val (startGuideId, endGuideId) = if (resources.isTabletUI()) {
            R.id.startGuideline to R.id.endGuideline
        } else {
            // 0 is ConstraintLayout.LayoutParams.PARENT_ID, so on phones the views are constrained
            // to the parent's edges.
            0 to 0
        }
        (requireBinding.supportingStudiesCloseImageView.layoutParams as ConstraintLayout.LayoutParams).apply {
            endToEnd = endGuideId
            // Assigning layoutParams back makes the view request a new layout; changing the fields
            // in place would not.
            requireBinding.supportingStudiesCloseImageView.layoutParams = this
        }
        (requireBinding.supportingStudiesIconImageView.layoutParams as ConstraintLayout.LayoutParams).apply {
            startToStart = startGuideId
            endToEnd = endGuideId
            requireBinding.supportingStudiesIconImageView.layoutParams = this
        }
        (requireBinding.supportingStudiesTitleTextView.layoutParams as ConstraintLayout.LayoutParams).apply {
            startToStart = startGuideId
            endToEnd = endGuideId
            requireBinding.supportingStudiesTitleTextView.layoutParams = this
        }
        (requireBinding.supportingStudiesContentTextView.layoutParams as ConstraintLayout.LayoutParams).apply {
            startToStart = startGuideId
            endToEnd = endGuideId
            requireBinding.supportingStudiesContentTextView.layoutParams = this
        }

        // The studies text of the step is set by OnboardingDialogCallback; the same header image is
        // set on every emission, including the first one after observing.
        viewModel.currentStep.observe(viewLifecycleOwner, FunctionObserver(OnboardingDialogCallback(this, 1), 1))
        viewModel.currentStep.observe(viewLifecycleOwner) {
            requireBinding.supportingStudiesReviewsImageView.setImageResource(
                R.drawable.studies_supporting_header
            )
        }

        // activity is null once the dialog is detached, and then the system bar spacing is
        // skipped.
        activity?.updateTopAndBottomSystemBarSpaces(
            requireBinding.supportingStudiesNestedScrollView,
            true,
            true
        )
    }
}
