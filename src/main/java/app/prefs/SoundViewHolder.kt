package app.prefs

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ClickHandler2
import app.ui.binding.SoundListItemBinding
import app.ui.getArtworkSource
import app.ui.isPremiumLocked
import com.midetec.sgplayerandroid.ItemType
import com.midetec.sgplayerandroid.Sound
import studios.slumber.common.view.ArtworkCoordinator

/**
 * One row of a sound list (layout 3 of SoundListItemBinding): a category header or a sound with
 * its artwork, lock and download progress. A tap on a sound goes to [clickHandler] through
 * ClickHandler2 kind 1.
 */
class SoundViewHolder(
    val binding: SoundListItemBinding,
    @JvmField val isSelectable: Boolean,
    val artworkCoordinator: ArtworkCoordinator,
    @JvmField val clickHandler: Function2<*, *, *>?,
) : RecyclerView.ViewHolder(binding.root) {

    var sound: Sound? = null

    fun bind(sound: Sound, payloads: List<Any>, isRegularItem: Boolean) {
        this.sound = sound
        // Layout 3 keeps its views under crossed names (see SoundListItemBinding).
        val titleView = binding.saveValueTagTextView as TextView
        val iconCard = binding.priceTextView
        val iconView = binding.packageCardView as ImageView
        val lockView = binding.cardPackageContent
        val progressView = binding.descriptionTextView
        val divider = binding.priceFooterTextView
        val isCategory = sound.itemType == ItemType.CATEGORY
        titleView.text = if (isCategory) sound.category?.localizedTitle ?: sound.localizedTitle else sound.localizedTitle
        iconCard.visibility = if (isCategory) View.GONE else View.VISIBLE
        lockView.visibility = if (!isCategory && sound.isPremiumLocked()) View.VISIBLE else View.GONE
        progressView.visibility =
            if (sound.itemType == ItemType.DOWNLOADED && sound.downloadProgress in 0..99) View.VISIBLE else View.GONE
        divider.visibility = if (isRegularItem) View.VISIBLE else View.INVISIBLE
        if (isCategory) {
            itemView.setOnClickListener(null)
        } else {
            artworkCoordinator.loadArtwork(sound.getArtworkSource(true, itemView.context), iconView, false)
            itemView.setOnClickListener(ClickHandler2(this, sound))
        }
    }
}
