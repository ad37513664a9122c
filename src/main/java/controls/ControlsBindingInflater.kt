/*
 * Inflates the controls screen with no parent and wraps its root and controlsRecyclerView in a
 * RecyclerListBinding. Being an object, it can be passed as a plain LayoutInflater-to-binding
 * function.
 */
package controls

import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.RecyclerListBinding
import com.renrivel.whitenoise.R

object ControlsBindingInflater : (LayoutInflater) -> RecyclerListBinding {
    override fun invoke(inflater: LayoutInflater): RecyclerListBinding {
        val root = inflater.inflate(R.layout.fragment_controls, null, false) as ConstraintLayout
        return RecyclerListBinding(root, root.findViewById(R.id.controlsRecyclerView))
    }
}
