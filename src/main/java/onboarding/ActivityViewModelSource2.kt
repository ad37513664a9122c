/*
 * Supplies pieces of the fragment's host activity on demand: kind 0 returns its ViewModelStore, 1
 * its default creation extras, and any other value its default factory.
 */
package onboarding

import kotlin.jvm.internal.Lambda

class ActivityViewModelSource2(
    val fragment: AutoAdvanceFragment,
    val kind: Int
) : Lambda<Any>(0), () -> Any {

    override fun invoke(): Any {
        return when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
