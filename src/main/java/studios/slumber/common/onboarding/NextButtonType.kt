/*
 * Lists the three next-button modes; each OnboardingStepDefinition holds one.
 */
package studios.slumber.common.onboarding

enum class NextButtonType {
    NONE,
    SKIP,
    REQUIRE_OPTION_SELECTION
}
