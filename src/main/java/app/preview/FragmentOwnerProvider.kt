/*
 * Supplies ViewModel owner pieces chosen by caseIndex. Indices 0, 3, 5 and 8 return the host
 * activity's viewModelStore. Indices 1, 4, 6 and 9 return its default creation extras, and 2, 7
 * and 10 return its default factory. Index 11, or any other index, returns the fragment itself.
 */
package app.preview

internal class FragmentOwnerProvider(
    private val fragment: PreviewFragment,
    private val caseIndex: Int,
) : Function0<Any?> {
    override fun invoke(): Any {
        return when (caseIndex) {
            // requireActivity throws if this runs while the fragment is detached.
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            3 -> fragment.requireActivity().viewModelStore
            4 -> fragment.requireActivity().defaultViewModelCreationExtras
            5 -> fragment.requireActivity().viewModelStore
            6 -> fragment.requireActivity().defaultViewModelCreationExtras
            7 -> fragment.requireActivity().defaultViewModelProviderFactory
            8 -> fragment.requireActivity().viewModelStore
            9 -> fragment.requireActivity().defaultViewModelCreationExtras
            10 -> fragment.requireActivity().defaultViewModelProviderFactory
            11 -> fragment
            else -> fragment
        }
    }
}
