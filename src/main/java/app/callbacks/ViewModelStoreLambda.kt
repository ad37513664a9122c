/*
 * Lazily supplies view-model plumbing from a sound search dialog's host activity, choosing its
 * store, creation extras or provider factory by type. requireActivity throws while the fragment is
 * detached, so invoke only while it is attached.
 */
package app.callbacks

class ViewModelStoreLambda(
    val soundSearchDialogFragment: SoundSearchDialogFragment,
    val type: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (type) {
            0 -> soundSearchDialogFragment.requireActivity().viewModelStore
            1 -> soundSearchDialogFragment.requireActivity().defaultViewModelCreationExtras
            2 -> soundSearchDialogFragment.requireActivity().defaultViewModelProviderFactory
            3 -> soundSearchDialogFragment.requireActivity().viewModelStore
            4 -> soundSearchDialogFragment.requireActivity().defaultViewModelCreationExtras
            else -> soundSearchDialogFragment
        }
    }
}
