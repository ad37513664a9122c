package handlers

/** A task that returns a result or throws. */
typealias ThrowingTask = java.util.concurrent.Callable<*>

/** Owner of the network streams, restarted when reachability changes while it is active. */
abstract class AudioRouteHandler {
    @JvmField
    var onlineTracker: Any? = null

    @JvmField
    var active: Boolean = false

    abstract fun restartStreams()
}
