package studios.slumber.common.onboarding

/**
 * Constant order sets ordinal(), so reordering changes any ordinal-based comparison.
 */
enum class OnboardingState {
    INITIATIALIZING,
    STARTED,
    IN_PROGRESS,
    COMPLETED,
    ALREADY_SHOWN,
    /** The onboarding is shown instead of the home tabs. */
    RUNNING_ONBOARDING,
    /** The onboarding was finished (or shown before); the home tabs show. */
    ONBOARDING_ALREADY_DISPLAYED
}
