/*
 * Adapts a Kotlin function to a lifecycle Observer, forwarding each change to it. Equality and
 * hashing follow the wrapped function, so wrappers of equal functions match.
 */
package onboarding

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(
    private val function: kotlin.Function1<T?, Any?>,
    private val kind: Int
): Observer<T?>, FunctionAdapter {
    override fun onChanged(t: T?) {
        function(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean =
        if (other is Observer<*> && other is FunctionAdapter) function == other.functionDelegate else false

    override fun hashCode(): Int = function.hashCode()
}
