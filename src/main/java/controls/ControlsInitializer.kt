/*
 * Index 0 returns what the activity's provide gives. Any other index builds a ControlsAdapter that
 * uses the fragment's controlsListener as its click callback.
 */
package controls

import androidx.appcompat.app.AppCompatActivity
import com.renrivel.whitenoise.views.controls.ControlsFragment
import navigation.provide

// Lazy initializers of ControlsFragment, selected by index.
private fun initializer(l: Int, f: ControlsFragment): () -> Any = when (l) {
    0 -> { (f.requireActivity() as AppCompatActivity).provide() }
    else -> { f.controlsListener.run { ControlsAdapter(this) } }
}
