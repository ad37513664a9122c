/*
 * Returns the host activity's view-model store for kind 0, creation extras for 1 and factory for
 * 2, and the fragment itself otherwise.
 */
package onboarding

class ActivityViewModelOwnerLambda(
    private val fragment: OnboardingScreenFragment,
    private val kind: Int,
):
    Function0<Any?> {
    override operator fun invoke(): Any? = when(kind) {
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        2 -> fragment.requireActivity().defaultViewModelProviderFactory
        0 -> fragment.requireActivity().viewModelStore
        else -> fragment
    }
}
