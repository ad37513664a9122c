package app.callbacks

import androidx.lifecycle.Observer
import app.podcast.promo.PodcastPromoHandler
import kotlin.jvm.internal.FunctionAdapter
import observers.ChangeCallback
import onboarding.OnboardingDialogCallback
import onboarding.OnboardingStepListener
import onboarding.ScientificProofHandler
import onboarding.UserReviewsHandler

class FunctionWrapper private constructor(val type: Int, val function: Function1<*, *>) :
    Observer<Any>, FunctionAdapter {

    constructor(function: SavedMix) : this(0, function)
    /**
     * The flag is never read. It only picks this overload, giving type 1 instead of 0, and
     * onChanged treats both the same way.
     */
    constructor(function: SavedMix, flag: Byte) : this(1, function)
    constructor(function: EventCallback) : this(2, function)
    constructor(function: OnboardingStepListener) : this(3, function)
    constructor(function: ScientificProofHandler) : this(4, function)
    constructor(function: OnboardingDialogCallback) : this(5, function)
    constructor(function: UserReviewsHandler) : this(6, function)
    constructor(function: PodcastPromoHandler) : this(7, function)
    constructor(function: ChangeCallback) : this(8, function)

    /**
     * type chooses the cast. Any value above 7 falls through to ChangeCallback.
     */
    override fun onChanged(o: Any) {
        when (type) {
            0 -> (function as SavedMix).invoke(o)
            1 -> (function as SavedMix).invoke(o)
            2 -> (function as EventCallback).invoke(o)
            3 -> (function as OnboardingStepListener).invoke(o)
            4 -> (function as ScientificProofHandler).invoke(o)
            5 -> (function as OnboardingDialogCallback).invoke(o)
            6 -> (function as UserReviewsHandler).invoke(o)
            7 -> (function as PodcastPromoHandler).invoke(o)
            else -> (function as ChangeCallback).invoke(o)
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
