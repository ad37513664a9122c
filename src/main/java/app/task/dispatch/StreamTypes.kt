package app.task.dispatch

import rpc.CallStatus

/** Holds the stream a remote store drives ([d]). */
class StreamHost(@JvmField val d: Any?)

/** A network stream that can be closed with a final state and status. */
interface ManagedStream {
    fun isStarted(): Boolean

    fun close(state: StreamState, status: CallStatus)
}

/** States of a managed stream. */
enum class StreamState { Initial, Starting, Open, Healthy, Error, Backoff }

/** Whether the network is reachable. */
enum class NetworkReachability { REACHABLE, UNREACHABLE }

/** Tracks the online state code (2 online, 3 offline). */
class OnlineStateTracker {
    @JvmField
    var state: Int = 0
}

/** A queued task of a throttled executor. */
interface PendingTask : Runnable
