package app.events

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.renrivel.whitenoise.views.home.SoundsFragment
import sleep.sounds.EventSink

/** Kind 14: the sounds tab's search bar was hidden by scrolling; it drops focus and the keyboard. */
class FragmentEventHandler(private val fragment: SoundsFragment, private val kind: Int) : EventSink {
    override fun onExpandedChanged(expanded: Boolean) {
        if (expanded) return
        val searchBar = fragment.binding?.searchBar ?: return
        searchBar.clearFocus()
        (searchBar.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(searchBar.windowToken, 0)
    }
}
