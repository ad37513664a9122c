/*
 * Returns, by kind, a piece of the hosting activity's view model setup: kinds 0, 3 and 6 give its
 * store, 1, 4 and 7 its creation extras, 2 and 5 its factory, and any other kind the fragment
 * itself.
 */
package onboarding

class ActivityViewModelSupplier(private val owner: PurchaseFragment, private val kind: Int) :
    () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> owner.requireActivity().viewModelStore
            1 -> owner.requireActivity().defaultViewModelCreationExtras
            2 -> owner.requireActivity().defaultViewModelProviderFactory
            3 -> owner.requireActivity().viewModelStore
            4 -> owner.requireActivity().defaultViewModelCreationExtras
            5 -> owner.requireActivity().defaultViewModelProviderFactory
            6 -> owner.requireActivity().viewModelStore
            7 -> owner.requireActivity().defaultViewModelCreationExtras
            // The fragment itself acts as the owner of its own view models
            else -> owner
        }
    }
}
