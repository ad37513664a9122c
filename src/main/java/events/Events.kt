package events

/** An event delivered to an [EventListener]; [payload] is what it carries. */
class Event(@JvmField val type: String, @JvmField val payload: Any? = null)

/** Receives events. */
interface EventListener {
    fun onEvent(event: Event)
}
