package studios.slumber.common.analytics

/**
 * Class that represents a general event that can be logged by an executor.
 */
open class Event(
  val name: String,
  open val platforms: List<EventPlatform> = DEFAULT_PLATFORMS,
  val extras: Map<String, Any>? = null,
) {
  /**
   * Extras print as "null" when absent, while platforms print through EventPlatform.toString.
   */
  override fun toString(): String =
    "Name: $name, Platforms: ${platforms.joinToString()}, Extras: ${
      extras?.toList()?.map { (key, value) -> "$key -> $value" }?.joinToString()
    }"
}
