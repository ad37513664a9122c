/*
 * Inflates one row of a saved mix and binds its title, artwork card and image, delete button,
 * volume seek bar and download progress. The layout is inflated and the views are looked up in a
 * single call.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.renrivel.whitenoise.R

/** Binding of layout sound_list_mix_item: one sound of a saved mix (title, artwork, volume, delete, download progress). */
class MixSoundItemBinding(
    private val rootView: View,
    @JvmField val textViewTitle: TextView,
    @JvmField val iconCard: View,
    @JvmField val imageViewIcon: ImageView,
    @JvmField val imageButtonDelete: View,
    @JvmField val seekBarAdjustMix: SeekBar,
    @JvmField val circularProgressBar: CircularProgressIndicator,
) : ViewBinding {
    /**
     * Returns the view that inflate stored as the root.
     */
    override fun getRoot(): View = rootView

    /**
     * The companion is the only construction path besides calling the constructor directly.
     */
    companion object {
        /**
         * Lets Java callers invoke inflate statically.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MixSoundItemBinding {
            // The parent provides layout params for the row's root; the row is added to the parent
            // only when attachToParent is true.
            val root = inflater.inflate(R.layout.sound_list_mix_item, parent, attachToParent)
            // Looks up each view by id with findViewById, so unlike the ViewBindings lookups
            // elsewhere there is no error that names a missing resource.
            return MixSoundItemBinding(
                root,
                root.findViewById(R.id.textViewTitle),
                root.findViewById(R.id.iconCard),
                root.findViewById(R.id.imageViewIcon),
                root.findViewById(R.id.imageButtonDelete),
                root.findViewById(R.id.seekBarAdjustMix),
                root.findViewById(R.id.circularProgressBar),
            )
        }
    }
}
