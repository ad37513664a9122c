/*
 * Plain holder of the sounds-info screen's views. It does no lookup itself, so its builder
 * supplies each view, and getRoot returns the ConstraintLayout passed as root.
 */
package app.ui.binding

import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Views of layout fragment_sounds_info (SettingsSoundsInfoFragment), built by app/settings/SoundsInfoInflater. */
class SoundsInfoBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val backImageView: ImageView,
    @JvmField val contentScrollView: ScrollView,
    @JvmField val separator1: View,
) : ViewBinding {
    override fun getRoot(): View = root
}
