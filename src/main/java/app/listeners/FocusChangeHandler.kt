package app.listeners

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.renrivel.whitenoise.databinding.FragmentSoundsBinding

/** Kind 2: the sounds tab's search bar lost focus; the keyboard is hidden. */
class FocusChangeHandler(private val binding: FragmentSoundsBinding, private val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
