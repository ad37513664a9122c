package dispatch

import kotlin.coroutines.Continuation

/** Resumes a continuation through its dispatcher (library piece of com.google.common.util.concurrent.PathDataUtils). */
object DispatchedResume {
    @JvmStatic
    fun resumeCancellable(value: Any?, continuation: Continuation<Any?>) {
        continuation.resumeWith(Result.success(value))
    }
}

/** A failure of a dispatcher while dispatching, wrapping its cause (library piece of com.google.common.util.concurrent.PathDataUtils). */
class DispatchException(override val cause: Throwable) : Exception(cause)
