/*
 * Returns the activity's ViewModelStore for kind 0, its creation extras for kind 1 and its default
 * factory for any other kind, which are the three parts of an activity-scoped view model lookup.
 */
package onboarding

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class ScientificProofViewModelProvider(
    private val fragment: ScientificProofFragment,
    private val kind: Int,
) : Lambda<Any>(0),
    Function0<Any> {

    override fun invoke(): Any =
        when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
}
