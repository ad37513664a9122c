/*
 * Abstract base for a step: an id, whether progress shows, and its next-button mode.
 */
package studios.slumber.common.onboarding

abstract class OnboardingStepDefinition(
    open val id: String,
    open val shouldDisplayProgress: Boolean,
    open val nextButtonType: NextButtonType
)
