/*
 * Supplies the hosting activity's view model store for kind 0, its creation extras for 1, and its
 * factory otherwise.
 */
package onboarding

class SupportingStudiesViewModelProvider(private val owner: SupportingStudiesDialog, private val kind: Int) :
    () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> owner.requireActivity().viewModelStore
        1 -> owner.requireActivity().defaultViewModelCreationExtras
        else -> owner.requireActivity().defaultViewModelProviderFactory
    }
}
