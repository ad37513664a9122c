/*
 * Holds the license screen's back button, content container and the software and sounds options,
 * passed in constructor order by the inflater.
 */
package app.ui.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Views of layout fragment_license_options (SettingsLicensesFragment), built by app/settings/LicenseOptionsInflater. */
class LicenseOptionsBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val backImageView: ImageView,
    @JvmField val contentLayout: LinearLayout,
    @JvmField val softwareOptionTextView: TextView,
    @JvmField val soundsOptionTextView: TextView,
) : ViewBinding {
    /**
     * Returns the root ConstraintLayout typed as a plain View.
     */
    override fun getRoot(): View = root
}
