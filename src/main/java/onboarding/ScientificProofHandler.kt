/*
 * Handles ScientificProofFragment events, with kind choosing the branch. Kinds 0 and 1 expect the
 * clicked View, and any other kind expects a CurrentStep emission. Each branch returns Unit so the
 * object fits Function1<Any?, Any>.
 */
package onboarding

import android.view.View
import com.renrivel.whitenoise.views.onboarding.model.CurrentStep
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepScientificProof
import studios.slumber.common.analytics.AnalyticsCoordinator
import studios.slumber.common.analytics.ViewOnboardingScreenEvent

class ScientificProofHandler(
    private val fragment: ScientificProofFragment,
    private val kind: Int,
) : Function1<Any?, Any> {

    override fun invoke(receiver: Any?): Any =
        when (kind) {
            0 -> {
                // The cast throws ClassCastException if this kind is paired with an argument that
                // is not a View.
                receiver as View
                fragment.viewModel.refreshOptions()
                Unit
            }
            1 -> {
                receiver as View
                SupportingStudiesDialog().show(
                    fragment.childFragmentManager,
                    SupportingStudiesDialog::class.java.name
                )
                val viewModel = fragment.viewModel
                // hasLoaded is set right after, so the screen-view event is logged only on the
                // first opening through this view model. For example, progress 2 logs 3, and a
                // null step or progress logs 0.
                if (!viewModel.hasLoaded) {
                    AnalyticsCoordinator.logEvent(
                        ViewOnboardingScreenEvent(
                            "SupportingStudiesViewController",
                            viewModel.currentStep.value?.progress?.plus(1) ?: 0
                        )
                    )
                }
                viewModel.hasLoaded = true
                Unit
            }
            else -> {
                val receiver = receiver as CurrentStep
                val current = receiver.definition
                // Any other step definition leaves the texts as they are.
                if (current is OnboardingStepScientificProof) {
                    fragment.requireBinding.titleTextView.setText(current.titleRes)
                    fragment.requireBinding.studiesTextView.setText(current.messageRes)
                    fragment.requireBinding.graphHeaderTextView.setText(current.graphTitleRes)
                }
                Unit
            }
        }
}
