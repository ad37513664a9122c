/*
 * Reports skipping onboarding as a skipOnboarding event that carries the screen name, its order
 * and the all flag.
 */
package studios.slumber.common.analytics

data class SkipOnboardingEvent(
  val screenName: String,
  val screenOrder: Int,
  val all: Boolean,

  override val platforms: List<EventPlatform> = DEFAULT_PLATFORMS,
) : Event(
  "skipOnboarding",
  platforms,
  mapOf(
    "screenName" to screenName,
    "screenOrder" to screenOrder,
    "all" to all,
  ),
)
