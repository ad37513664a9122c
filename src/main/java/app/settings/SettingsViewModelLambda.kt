/*
 * Each mode answers one part of an activity-scoped view model lookup, so the same values recur:
 * modes 0, 3, 5 and 8 give the store, 1, 4, 6 and 9 the creation extras, and 2, 7 and 10 the
 * factory.
 */
package app.settings

import com.renrivel.whitenoise.views.settings.SettingsFragment

// Supplies the hosting activity's view model store, creation extras or factory, selected by mode
public class SettingsViewModelLambda(
  public val fragment: SettingsFragment,
  public val mode: Int
) : Function0<Any> {
  /**
   * Every numbered mode calls requireActivity, which throws IllegalStateException if the fragment
   * is not attached; any other mode returns the fragment itself.
   */
  public override operator fun invoke(): Any = when (mode) {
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
    else -> fragment
  }
}
