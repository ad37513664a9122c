/*
 * Wraps an already inflated now-playing bar using plain findViewById. A missing id therefore fails
 * with a generic null-parameter exception rather than one naming the resource.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.renrivel.whitenoise.R

/** The now-playing bar inside activity_main: artwork, title and the play/pause button with its icon. */
class NowPlayingBinding(
    private val rootView: View,
    val nowPlayingIcon: ImageView,
    val textView: TextView,
    val playPauseButton: ImageView,
    val imageView: ImageView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Binds without inflating: root must already contain all four ids.
         */
        @JvmStatic
        fun bind(root: View): NowPlayingBinding = NowPlayingBinding(
            root,
            root.findViewById(R.id.nowPlayingIcon),
            root.findViewById(R.id.textView),
            root.findViewById(R.id.playPauseButton),
            root.findViewById(R.id.imageView),
        )
    }
}
