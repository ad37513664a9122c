/*
 * Reports viewing an onboarding screen as a viewOnboardingScreen event that carries that screen's
 * name and order.
 */
package studios.slumber.common.analytics

data class ViewOnboardingScreenEvent(
  val screenName: String,
  val screenOrder: Int,

  override val platforms: List<EventPlatform> = DEFAULT_PLATFORMS,
) : Event(
  "viewOnboardingScreen",
  platforms,
  mapOf(
    "screenName" to screenName,
    "screenOrder" to screenOrder,
  ),
)
