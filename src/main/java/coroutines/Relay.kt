package coroutines

/** Passes work on to its runner; [delegate] is the object it relays for. */
abstract class Relay(@JvmField val delegate: Any?) {
    abstract fun post(token: Any, reason: Int)
}
