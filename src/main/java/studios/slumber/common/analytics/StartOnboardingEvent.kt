/*
 * Reports the start of onboarding as a startOnboarding event with no properties.
 */
package studios.slumber.common.analytics

data class StartOnboardingEvent(
  override val platforms: List<EventPlatform> = DEFAULT_PLATFORMS,
) : Event(
  "startOnboarding",
  platforms,
  emptyMap(),
)
