/*
 * Inflates the license options screen layout without a parent, checks that every view it expects
 * is present, and wraps the root plus the views callers use into a LicenseOptionsBinding. The
 * object itself is the function, so it can be passed wherever a LayoutInflater-to-binding function
 * is expected.
 */
package app.settings

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import app.ui.binding.LicenseOptionsBinding
import com.renrivel.whitenoise.R

object LicenseOptionsInflater : (LayoutInflater) -> LicenseOptionsBinding {
    override fun invoke(inflater: LayoutInflater): LicenseOptionsBinding {
        // A null parent with attachToRoot false leaves the root unattached and without parent
        // layout params.
        val root = inflater.inflate(R.layout.fragment_license_options, null, false)

        // Fails with the resource name of the first view the layout lacks
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        val backImageView = root.findViewById<ImageView>(R.id.backImageView) ?: missing(R.id.backImageView)
        val contentLayout = root.findViewById<LinearLayout>(R.id.contentLayout) ?: missing(R.id.contentLayout)
        // The guidelines and the title are looked up only to fail fast if absent; their results
        // are not kept.
        root.findViewById<Guideline>(R.id.endGuideline) ?: missing(R.id.endGuideline)
        val softwareOptionTextView = root.findViewById<TextView>(R.id.softwareOptionTextView)
            ?: missing(R.id.softwareOptionTextView)
        val soundsOptionTextView = root.findViewById<TextView>(R.id.soundsOptionTextView)
            ?: missing(R.id.soundsOptionTextView)
        root.findViewById<Guideline>(R.id.startGuideline) ?: missing(R.id.startGuideline)
        root.findViewById<TextView>(R.id.titleTextView) ?: missing(R.id.titleTextView)
        // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
        return LicenseOptionsBinding(
            root as ConstraintLayout,
            backImageView,
            contentLayout,
            softwareOptionTextView,
            soundsOptionTextView,
        )
    }
}
