/*
 * Holds the full player's views: background and gradient, title, play/pause, close and banner ad,
 * passed in constructor order by the inflater.
 */
package app.ui.binding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.gms.ads.AdView

/** Views of layout dialog_player (the full player), built by player.ui.PlayerBindingInflater. */
class DialogPlayerBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val backgroundImage: ImageView,
    @JvmField val bannerAdView: AdView,
    @JvmField val closeImageView: ImageView,
    @JvmField val gradientImage: View,
    @JvmField val playPause: ImageView,
    @JvmField val titleTextView: TextView,
) : ViewBinding {
    /**
     * Returns the same ConstraintLayout that is also exposed as the public root field.
     */
    override fun getRoot(): View = root
}
