/*
 * Describes the answer given on one onboarding screen, sending screen name, position and answer as
 * extras.
 */
package studios.slumber.common.analytics

data class AnswerOnboardingQuestionEvent(
  val screenName: String,
  val screenOrder: Int,
  val answer: String,
  override val platforms: List<EventPlatform> = DEFAULT_PLATFORMS,
) : Event(
  name = "answerOnboardingQuestion",
  extras = mapOf(
    "screenName" to screenName,
    "screenOrder" to screenOrder,
    "answer" to answer,
  ),
  platforms = platforms
)
