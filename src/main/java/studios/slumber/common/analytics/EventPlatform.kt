/*
 * Marks the targets an event goes to, each optionally overriding the event name.
 */
package studios.slumber.common.analytics

sealed class EventPlatform(
  open val eventName: String?,
) {
  override fun toString(): String = javaClass.name + ":" + eventName

  data class Firebase(override val eventName: String? = null) : EventPlatform(
    eventName = eventName,
  )
}
