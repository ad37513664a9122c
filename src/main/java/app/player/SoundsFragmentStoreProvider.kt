/*
 * Supplies the host activity's view model store, default creation extras or default provider
 * factory, so view models obtained through it are scoped to the activity and shared with anything
 * else scoped to it. Indexes 0, 3, 6, 8 and 11 give the store, and 1, 4, 7, 9 and 12 give the
 * extras. Indexes 2, 5 and 10, and any other index, give the factory. Every case calls
 * requireActivity, which throws when the fragment is not attached.
 */
package app.player

import com.renrivel.whitenoise.views.home.SoundsFragment

class SoundsFragmentStoreProvider(
  val fragment: SoundsFragment,
  val caseIndex: Int
) : () -> Any {

  override fun invoke(): Any {
    return when (caseIndex) {
      0 -> fragment.requireActivity().viewModelStore
      1 -> fragment.requireActivity().defaultViewModelCreationExtras
      2 -> fragment.requireActivity().defaultViewModelProviderFactory
      3 -> fragment.requireActivity().viewModelStore
      4 -> fragment.requireActivity().defaultViewModelCreationExtras
      5 -> fragment.requireActivity().defaultViewModelProviderFactory
      6 -> fragment.requireActivity().viewModelStore
      7 -> fragment.requireActivity().defaultViewModelCreationExtras
      8 -> fragment.requireActivity().viewModelStore
      9 -> fragment.requireActivity().defaultViewModelCreationExtras
      10 -> fragment.requireActivity().defaultViewModelProviderFactory
      11 -> fragment.requireActivity().viewModelStore
      12 -> fragment.requireActivity().defaultViewModelCreationExtras
      else -> fragment.requireActivity().defaultViewModelProviderFactory
    }
  }
}
