/*
 * Signals onboarding completion as an event with no extras and default Firebase targeting.
 */
package studios.slumber.common.analytics

data class FinishOnboardingEvent(
  override val platforms: List<EventPlatform> = DEFAULT_PLATFORMS,
) : Event(
  name = "finishOnboarding",
  platforms = platforms,
  extras = emptyMap(),
)
