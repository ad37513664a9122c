/*
 * Supplies view model owner pieces from the host activity of a SavedMixesFragment, one piece per
 * kind. View models built from them are scoped to the activity and shared with its other
 * fragments.
 */
package app.callbacks

import com.renrivel.whitenoise.views.mixer.SavedMixesFragment
import kotlin.jvm.internal.Lambda

class ViewModelProviderLambda(
    val fragment: SavedMixesFragment,
    val kind: Int
) : Lambda<Any>(0), Function0<Any> {

    /**
     * Kinds repeat in threes: 0, 3, 6 and 9 give the store, 1, 4, 7 and 10 the creation extras,
     * and 2, 5, 8 and any other value the factory; requireActivity throws if the fragment is
     * detached.
     */
    override fun invoke(): Any = when (kind) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        2 -> fragment.requireActivity().defaultViewModelProviderFactory
        3 -> fragment.requireActivity().viewModelStore
        4 -> fragment.requireActivity().defaultViewModelCreationExtras
        5 -> fragment.requireActivity().defaultViewModelProviderFactory
        6 -> fragment.requireActivity().viewModelStore
        7 -> fragment.requireActivity().defaultViewModelCreationExtras
        8 -> fragment.requireActivity().defaultViewModelProviderFactory
        9 -> fragment.requireActivity().viewModelStore
        10 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    }
}
