/*
 * Records the first visible list position whenever the scroll state changes, in a property on the
 * fragment class so the value outlives any one fragment instance.
 */
package app.player

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrivel.whitenoise.views.home.SoundsFragment

class SoundsScrollTracker : RecyclerView.OnScrollListener() {
  override fun onScrollStateChanged(
    recyclerView: RecyclerView,
    newState: Int
  ) {
    val llm: LinearLayoutManager? = recyclerView.layoutManager as? LinearLayoutManager
    // This falls back to 0 when the layout manager is missing or not linear; an empty list yields
    // RecyclerView.NO_POSITION, which is -1.
    SoundsFragment.savedScrollPosition = llm?.findFirstVisibleItemPosition() ?: 0
  }
}
