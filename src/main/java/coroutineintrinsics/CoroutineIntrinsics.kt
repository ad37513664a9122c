/*
 * Bridges untyped callers to the coroutine intrinsics: a two-argument function is cast to a
 * suspending receiver lambda and its coroutine is created without interception, which intercepted
 * then applies.
 */
package coroutineintrinsics

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

/** Creating and intercepting coroutines (kotlin.coroutines.intrinsics) (library piece of com.google.common.util.concurrent.PathDataUtils). */
object CoroutineIntrinsics {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun createCoroutine(function: Function2<*, *, *>, receiver: Any?, completion: Continuation<Any?>): Continuation<Unit> =
        (function as suspend Any?.() -> Any?).createCoroutineUnintercepted(receiver, completion)

    /**
     * The cast only changes the declared resume type of the intercepted continuation.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun intercepted(continuation: Continuation<Unit>): Continuation<Any?> =
        continuation.intercepted() as Continuation<Any?>
}
