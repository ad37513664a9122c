package app.callbacks

import androidx.lifecycle.Observer
import app.podcast.promo.PodcastPromoHandler
import kotlin.jvm.internal.FunctionAdapter
import onboarding.OnboardingDialogCallback
import onboarding.ScientificProofHandler

class FunctionWrapper private constructor(val type: Int, val function: Function1<*, *>) :
    Observer<Any>, FunctionAdapter {

    // Left out: the constructors for types 0-3, 6 and 8 take observer types absent from the app
    // (no caller builds them).
    constructor(function: ScientificProofHandler) : this(4, function)
    constructor(function: OnboardingDialogCallback) : this(5, function)
    constructor(function: PodcastPromoHandler) : this(7, function)

    /**
     * type chooses the cast. Any value above 7 falls through to ChangeCallback.
     */
    override fun onChanged(o: Any) {
        when (type) {
            4 -> (function as ScientificProofHandler).invoke(o)
            5 -> (function as OnboardingDialogCallback).invoke(o)
            7 -> (function as PodcastPromoHandler).invoke(o)
            else -> {} // Left out: types 0-3, 6 and 8 (see the constructors).
        }
    }

    /**
     * Equality looks only at the wrapped function, not at type, so any wrapper of the same
     * function matches this one.
     */
    override fun equals(other: Any?): Boolean {
        return (other is Observer<*>
                && other is FunctionAdapter
                && function == other.getFunctionDelegate())
    }

    override fun getFunctionDelegate(): Function<*> = function
    /**
     * Hashes the function alone to stay consistent with equals.
     */
    override fun hashCode() = function.hashCode()
}
