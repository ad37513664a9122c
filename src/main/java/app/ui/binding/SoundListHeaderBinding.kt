/*
 * Wraps an already inflated sound_list_header view. bind looks up the card, icon, title and image
 * by id under the given root, and getRoot returns that root.
 */
package app.ui.binding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.renrivel.whitenoise.R

/** Binding of layout sound_list_header: the upgrade rows at the top of the sound list. */
class SoundListHeaderBinding(
    private val rootView: View,
    @JvmField val imageCard: View,
    @JvmField val upgradeCircleIconView: View,
    @JvmField val title: TextView,
    @JvmField val image: ImageView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * A missing id makes findViewById return null, and the non-null constructor parameters
         * then throw during bind.
         */
        @JvmStatic
        fun bind(root: View): SoundListHeaderBinding = SoundListHeaderBinding(
            root,
            root.findViewById(R.id.imageCard),
            root.findViewById(R.id.upgradeCircleIconView),
            root.findViewById(R.id.title),
            root.findViewById(R.id.image),
        )
    }
}
