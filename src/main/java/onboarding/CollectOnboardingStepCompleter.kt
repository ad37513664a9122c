package onboarding

import com.renrivel.whitenoise.views.onboarding.model.CurrentStep
import com.renrivel.whitenoise.views.onboarding.model.OnboardingSelectionOption
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepId
import studios.slumber.common.analytics.AnalyticsCoordinator
import studios.slumber.common.analytics.AnswerOnboardingQuestionEvent

/**
 * Stores the options chosen on a selection step in the view model's answers, under the step's key
 * (CurrentStep.getStepKey), then advances. A key that names the option holds true, any other key
 * holds the chosen option's id. The goal answer also picks the flow that follows.
 */
class CollectOnboardingStepCompleter(
    private val viewModel: OnboardingViewModel,
    private val step: CurrentStep
) {
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke() {
        val selected = StateMappingLambda(1)
            .invoke(step.definition, OnboardingFlows.selectedOptionsFlow.value) as List<OnboardingSelectionOption>
        for (option in selected) {
            val key = step.getStepKey(option.id) ?: continue
            viewModel.answers[key] = if (key.endsWith(option.id)) true else option.id
            AnalyticsCoordinator.logEvent(
                AnswerOnboardingQuestionEvent(step.definition.id.value, step.progress, option.id)
            )
        }
        if (step.definition.id == OnboardingStepId.Goal) {
            OnboardingFlows.selectFlow(selected.map { it.id })
            viewModel.appPreferences.setForBaby(selected.any { it.id == "goalPuttingBabyToSleep" })
        }
        OnboardingTask(viewModel, 0).invoke(null)
    }
}
