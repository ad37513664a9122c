/*
 * Returns the activity's view-model store for type 0, its creation extras for 1, and its default
 * factory otherwise; each call throws if the fragment is detached.
 */
package app.dialog

import app.dialog.NameMixDialog as NameMixDialogFragment

class NameMixActivityLambda(
    val owner: NameMixDialogFragment,
    val type: Int
) : () -> Any {
    override fun invoke(): Any = when (type) {
        0 -> owner.requireActivity().viewModelStore
        1 -> owner.requireActivity().defaultViewModelCreationExtras
        else -> owner.requireActivity().defaultViewModelProviderFactory
    }
}
