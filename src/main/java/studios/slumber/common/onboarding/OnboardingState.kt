package studios.slumber.common.onboarding

/**
 * Constant order sets ordinal(), so reordering changes any ordinal-based comparison.
 */
enum class OnboardingState {
    INITIATIALIZING,
    STARTED,
    IN_PROGRESS,
    COMPLETED,
    ALREADY_SHOWN
}
