/*
 * Returns one view-model lookup value per call, chosen by the kind code fixed at construction: the
 * host activity's view-model store, its default creation extras or its default factory, or the
 * fragment itself for 8 and every other code.
 */
package app.upgrade

class ActivityScopeProvider(val fragment: UpgradeDialog, val kind: Int) : () -> Any {
    override fun invoke(): Any {

        return when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().viewModelStore
            3 -> fragment.requireActivity().defaultViewModelCreationExtras
            4 -> fragment.requireActivity().defaultViewModelProviderFactory
            5 -> fragment.requireActivity().viewModelStore
            6 -> fragment.requireActivity().defaultViewModelCreationExtras
            7 -> fragment.requireActivity().defaultViewModelProviderFactory
            8 -> fragment
            else -> fragment
        }
    }
}
