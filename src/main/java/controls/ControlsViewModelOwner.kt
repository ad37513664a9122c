/*
 * The index picks what the returned lambda yields when called: 0 and 3 the activity's store, 1 and
 * 4 its creation extras, 2 its factory, and any other index the fragment itself.
 */
package controls

import com.renrivel.whitenoise.views.controls.ControlsFragment

// View model owner lookups of ControlsFragment, selected by index.
private fun owner(l: Int, f: ControlsFragment): () -> Any = { when (l) {
    0 -> { f.requireActivity().viewModelStore }
    1 -> { f.requireActivity().defaultViewModelCreationExtras }
    2 -> { f.requireActivity().defaultViewModelProviderFactory }
    3 -> { f.requireActivity().viewModelStore }
    4 -> { f.requireActivity().defaultViewModelCreationExtras }
    else -> { f }
} }
