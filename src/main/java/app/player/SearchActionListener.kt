package app.player

import android.view.KeyEvent
import android.widget.TextView
import com.renrivel.whitenoise.views.home.SoundsFragment

/** The keyboard's search/done action on the sounds tab: the list is already filtered, so the bar just drops focus. */
class SearchActionListener(private val fragment: SoundsFragment) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        view.clearFocus()
        return true
    }
}
