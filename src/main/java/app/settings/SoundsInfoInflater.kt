/*
 * Inflates the sounds info screen without a parent, confirms that each view the layout must
 * contain is present, and returns a SoundsInfoBinding that holds only the root, the back button,
 * the scroll view and the separator. The lookups run in order, and the first missing ID throws,
 * naming that resource. Like the license options inflater, the object is itself the
 * LayoutInflater-to-binding function.
 */
package app.settings

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import app.ui.binding.SoundsInfoBinding
import com.renrivel.whitenoise.R

object SoundsInfoInflater : Function1<LayoutInflater, SoundsInfoBinding> {
    override fun invoke(inflater: LayoutInflater): SoundsInfoBinding {
        // With no parent, the root gets no parent layout params and is not attached.
        val root = inflater.inflate(R.layout.fragment_sounds_info, null, false)

        // Fails with the resource name of the first view the layout lacks
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        // Kept for the binding; the back button, scroll view and separator are the only child
        // views callers receive.
        val backImageView = root.findViewById<ImageView>(R.id.backImageView) ?: missing(R.id.backImageView)
        val contentScrollView = root.findViewById<ScrollView>(R.id.contentScrollView)
            ?: missing(R.id.contentScrollView)
        // Guidelines are checked for presence but not kept.
        root.findViewById<Guideline>(R.id.endGuideline) ?: missing(R.id.endGuideline)
        val separator1 = root.findViewById<View>(R.id.separator1) ?: missing(R.id.separator1)
        root.findViewById<Guideline>(R.id.startGuideline) ?: missing(R.id.startGuideline)
        // The seven sound descriptions, the seven sound titles and the two headers are checked
        // only for presence and are not exposed by the binding.
        root.findViewById<TextView>(R.id.textViewSoundDescription1) ?: missing(R.id.textViewSoundDescription1)
        root.findViewById<TextView>(R.id.textViewSoundDescription2) ?: missing(R.id.textViewSoundDescription2)
        root.findViewById<TextView>(R.id.textViewSoundDescription3) ?: missing(R.id.textViewSoundDescription3)
        root.findViewById<TextView>(R.id.textViewSoundDescription4) ?: missing(R.id.textViewSoundDescription4)
        root.findViewById<TextView>(R.id.textViewSoundDescription5) ?: missing(R.id.textViewSoundDescription5)
        root.findViewById<TextView>(R.id.textViewSoundDescription6) ?: missing(R.id.textViewSoundDescription6)
        root.findViewById<TextView>(R.id.textViewSoundDescription7) ?: missing(R.id.textViewSoundDescription7)
        root.findViewById<TextView>(R.id.textViewSoundTitle1) ?: missing(R.id.textViewSoundTitle1)
        root.findViewById<TextView>(R.id.textViewSoundTitle2) ?: missing(R.id.textViewSoundTitle2)
        root.findViewById<TextView>(R.id.textViewSoundTitle3) ?: missing(R.id.textViewSoundTitle3)
        root.findViewById<TextView>(R.id.textViewSoundTitle4) ?: missing(R.id.textViewSoundTitle4)
        root.findViewById<TextView>(R.id.textViewSoundTitle5) ?: missing(R.id.textViewSoundTitle5)
        root.findViewById<TextView>(R.id.textViewSoundTitle6) ?: missing(R.id.textViewSoundTitle6)
        root.findViewById<TextView>(R.id.textViewSoundTitle7) ?: missing(R.id.textViewSoundTitle7)
        root.findViewById<TextView>(R.id.textViewTitle) ?: missing(R.id.textViewTitle)
        root.findViewById<TextView>(R.id.titleTextView) ?: missing(R.id.titleTextView)
        // Throws ClassCastException if the layout root is not a ConstraintLayout.
        return SoundsInfoBinding(
            root as ConstraintLayout,
            backImageView,
            contentScrollView,
            separator1,
        )
    }
}
