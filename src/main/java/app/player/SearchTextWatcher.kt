/*
 * Keeps the sounds screen's search state in step with the search field. After each edit it shows
 * or hides the cancel control, stores the query and a searching flag on the fragment's view model,
 * and asks the list adapter to filter by the new text.
 */
package app.player

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.renrivel.whitenoise.databinding.FragmentSoundsBinding
import com.renrivel.whitenoise.views.home.SoundsFragment

class SearchTextWatcher(
  val binding: FragmentSoundsBinding,
  val fragment: SoundsFragment
) : TextWatcher {

  /**
   * Only the final text matters, so the before and during callbacks do nothing.
   */
  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

  override fun afterTextChanged(s: Editable?) {
    if (!s.isNullOrEmpty()) {
      binding.searchCancel.visibility = View.VISIBLE
      fragment.soundsViewModel.searchQuery = s.toString()
      // The flag is read back from the visibility just set, so it is true in this branch and false
      // in the other; the two must stay in step if either branch changes.
      fragment.soundsViewModel.isSearching = (binding.searchCancel.visibility == View.VISIBLE)
    } else {
      binding.searchCancel.visibility = View.GONE
      fragment.soundsViewModel.searchQuery = s.toString()
      fragment.soundsViewModel.isSearching = (binding.searchCancel.visibility == View.VISIBLE)
    }

    // This runs for both empty and non-empty text, so clearing the field also reapplies the
    // filter; nothing is filtered while the adapter is null.
    fragment.soundsAdapter?.applySearchQuery(s.toString(), false)
  }
}
