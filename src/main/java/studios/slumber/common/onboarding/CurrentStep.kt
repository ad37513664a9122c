/*
 * Pairs a step definition with a progress value and an animation flag.
 */
package studios.slumber.common.onboarding

data class CurrentStep(
    val definition: OnboardingStepDefinition,
    val progress: Int,
    val shouldAnimate: Boolean
)
