/*
 * Holds the views of the locked-sound preview: artwork, download progress, label and the two
 * unlock buttons. Inflating goes through the companion, which delegates the id lookups to
 * UnlockItemBindingInflater.FACTORY.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import app.preview.UnlockItemBindingInflater
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textview.MaterialTextView

/** Views of layout dialog_unlock_item (the locked-sound preview), built by app.preview.UnlockItemBindingInflater. */
class DialogUnlockItemBinding(
    @JvmField val root: FrameLayout,
    @JvmField val downloadProgressBar: CircularProgressIndicator,
    @JvmField val lockedSoundImage: ImageView,
    /** The label above the buttons (layout id titleTextView). */
    @JvmField val premiumLabel: MaterialTextView,
    @JvmField val unlockWithAdButton: MaterialButton,
    @JvmField val upgradeToPremiumButton: MaterialTextView,
) : ViewBinding {
    /**
     * Returns the root FrameLayout typed as a plain View.
     */
    override fun getRoot(): View = root

    /**
     * Inflates with no parent, so the dialog root is never attached to a container here.
     */
    companion object {
        /**
         * Lets Java callers invoke inflate statically.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DialogUnlockItemBinding = UnlockItemBindingInflater.FACTORY(inflater)
    }
}
