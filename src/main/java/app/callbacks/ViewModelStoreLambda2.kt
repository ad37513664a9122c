/*
 * Supplies either the `ViewModelStore` or the default `CreationExtras` of a lazily resolved owner,
 * chosen by a case index. Even indices from 0 to 26 return the store. Odd indices, and any index
 * outside 0 to 26, return the owner's default creation extras, or `CreationExtras.Empty` when the
 * owner has no default factory. Each even/odd pair thus gives the store and the extras for one
 * owner.
 */
package app.callbacks

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * `lazyOwner` is read on every call, and its first read creates the owner.
 */
class ViewModelStoreLambda2(
    private val lazyOwner: Lazy<ViewModelStoreOwner>,
    private val caseIndex: Int,
)  : Function0<Any> {
    /**
     * The return type is `Any`, so callers cast the result to `ViewModelStore` or `CreationExtras`
     * to match the index.
     */
    override fun invoke(): Any = when(caseIndex) {
        0 -> lazyOwner.value.viewModelStore
        // An owner that is not a `HasDefaultViewModelProviderFactory` yields
        // `CreationExtras.Empty` rather than null.
        1 -> (lazyOwner.value.let{it as? HasDefaultViewModelProviderFactory}
            ?.defaultViewModelCreationExtras ?: CreationExtras.Empty)
        2 -> lazyOwner.value.viewModelStore
        3 -> (lazyOwner.value.let{it as? HasDefaultViewModelProviderFactory}
            ?.defaultViewModelCreationExtras ?: CreationExtras.Empty)
        4 -> lazyOwner.value.viewModelStore
        5 -> (lazyOwner.value.let{it as? HasDefaultViewModelProviderFactory}
            ?.defaultViewModelCreationExtras ?: CreationExtras.Empty)
        6 -> lazyOwner.value.viewModelStore
        7 -> (lazyOwner.value.let{it as? HasDefaultViewModelProviderFactory}
            ?.defaultViewModelCreationExtras ?: CreationExtras.Empty)
        8 -> lazyOwner.value.viewModelStore
        9 -> (lazyOwner.value.let{it as? HasDefaultViewModelProviderFactory}
            ?.defaultViewModelCreationExtras ?: CreationExtras.Empty)
        10 -> lazyOwner.value.viewModelStore
        11 -> (lazyOwner.value.let{it as? HasDefaultViewModelProviderFactory}
            ?.defaultViewModelCreationExtras ?: CreationExtras.Empty)
        12 -> lazyOwner.value.viewModelStore
        13 -> (lazyOwner.value.let{it as? HasDefaultViewModelProviderFactory}
            ?.defaultViewModelCreationExtras ?: CreationExtras.Empty)
        14 -> lazyOwner.value.viewModelStore
        15 -> (lazyOwner.value.let{it as? HasDefaultViewModelProviderFactory}
            ?.defaultViewModelCreationExtras ?: CreationExtras.Empty)
        16 -> lazyOwner.value.viewModelStore
        17 -> (lazyOwner.value.let{it as? HasDefaultViewModelProviderFactory}
            ?.defaultViewModelCreationExtras ?: CreationExtras.Empty)
        18 -> lazyOwner.value.viewModelStore
        19 -> (lazyOwner.value.let{it as? HasDefaultViewModelProviderFactory}
            ?.defaultViewModelCreationExtras ?: CreationExtras.Empty)
        20 -> lazyOwner.value.viewModelStore
        21 -> (lazyOwner.value.let{it as? HasDefaultViewModelProviderFactory}
            ?.defaultViewModelCreationExtras ?: CreationExtras.Empty)
        22 -> lazyOwner.value.viewModelStore
        23 -> (lazyOwner.value.let{it as? HasDefaultViewModelProviderFactory}
            ?.defaultViewModelCreationExtras ?: CreationExtras.Empty)
        24 -> lazyOwner.value.viewModelStore
        25 -> (lazyOwner.value.let{it as? HasDefaultViewModelProviderFactory}
            ?.defaultViewModelCreationExtras ?: CreationExtras.Empty)
        // Index 26 is the last explicit store case; 27 and above, and negative indices such as -1,
        // fall to the extras branch.
        26 -> lazyOwner.value.viewModelStore
        else -> (lazyOwner.value.let{it as? HasDefaultViewModelProviderFactory}
            ?.defaultViewModelCreationExtras ?: CreationExtras.Empty)
    }
}
