/*
 * Shows a saved mix's sounds in a RecyclerView. A spacer footer row always sits at position 0,
 * followed by one row per mix item, and each row carries a download progress where 100 means
 * ready. The constructor builds the list with every sound at 100, and updateMix later swaps in
 * real progress and lets DiffUtil dispatch the changes. Sound rows are MixSoundViewHolder
 * instances, which read this adapter's artworkCoordinator and handle volume and delete events
 * themselves.
 */
package app.callbacks

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.prefs.SavedMix
import app.prefs.SoundRegistry
import app.ui.binding.MixSoundItemBinding as SoundListItemBinding
import app.ui.getArtworkSource
import app.ui.isPremiumLocked
import yo.SpaceItemBinding
import com.renrivel.whitenoise.R
import onboarding.ItemDiffCallback
import studios.slumber.common.CommonGlobal
import studios.slumber.common.extensions.context
import studios.slumber.common.view.ArtworkCoordinator
import studios.slumber.common.view.SpaceViewHolder

class MixSoundAdapter(private val mix: SavedMix?, val artworkCoordinator: ArtworkCoordinator, private val fragmentContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Pairs of sound title and download progress, with the footer pair always first.
     */
    private var items: List<Pair<String, Int>>
    /**
     * Keyed by sound title; the value is true when the sound isn't premium locked.
     */
    val switchStates = mutableMapOf<String, Boolean>()
    /**
     * Extra pixels added to the footer's height, replaced on each updateMix.
     */
    var footerOffset = 0

    init {
        val keys = mix?.mixItems?.keys
        val values: Collection<Pair<String, Int>> = when {
            mix != null && keys != null -> keys.toList().map { it to 100 }
            else -> emptyList()
        }
        // The footer goes first, so sounds start at position 1.
        items = listOf(FOOTER_ID to 0) + values
        initSwitches()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // View type 1 is the spacer footer and 0 a sound row; onCreateViewHolder uses the same
        // codes.
        return if (items[position].first == FOOTER_ID) 1 else 0
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is MixSoundViewHolder) {
            val (id, progress) = items[position]

            // If the registry can't resolve the title or the mix has no title, the recycled row is
            // left as it was.
            val sound = SoundRegistry.findSoundByTitle(id) ?: return
            val mixTitle = this.mix?.title ?: return
            // A saved fraction of full volume, with a missing entry treated as 1. Example: a
            // slider max of 100 and 0.35 give a progress of 35.
            val relativeVolume = this.mix?.mixItems?.get(id) ?: 1f

            val sh = viewHolder

            val itemViewBinding = sh.binding
            sh.sound = sound
            sh.mixTitle = mixTitle
            val progressIndicator = sh.progressIndicator
            // no progress yet: show an indeterminate spinner
            val indeterminate = progress == 0
            // The mode is switched only when it differs, and the indicator is hidden first; the
            // next statement sets its visibility again.
            if (progressIndicator.isIndeterminate != indeterminate) {
                progressIndicator.visibility = View.GONE
                progressIndicator.isIndeterminate = indeterminate
            }
            progressIndicator.visibility =
                if (progress in 0..<100) View.VISIBLE else View.GONE
            progressIndicator.progress = progress
            val title: TextView = itemViewBinding.textViewTitle
            val root: View = itemViewBinding.root
            val iconCard: View = itemViewBinding.iconCard
            val icon: View = itemViewBinding.imageButtonDelete
            val volume: SeekBar = itemViewBinding.seekBarAdjustMix
            val artworkView: ImageView = itemViewBinding.imageViewIcon

            // title
            title.text = sound.localizedTitle

            // volume
            volume.progress = (volume.max.toFloat() * relativeVolume).toInt()

            // Without full access, a row is usable only if its sound isn't locked and its position
            // is below 2. Because position 0 is the footer, only the first sound, at position 1,
            // can pass.
            if (CommonGlobal.hasFullAccess ||
                (!sound.isPremiumLocked() && position < 2)
            ) {
                // enabled state
                if (progress != 100) {
                    // Dimmed while still downloading and fully opaque at 100.
                    title.alpha = 0.7f
                    icon.alpha = 0.7f
                    iconCard.alpha = 0.7f
                    volume.isEnabled = true
                    root.setOnClickListener(null)
                } else {
                    title.alpha = 1.0f
                    icon.alpha = 1.0f
                    iconCard.alpha = 1.0f
                    volume.isEnabled = true
                    root.setOnClickListener(null)
                }
            } else {
                // disabled state
                title.alpha = 0.7f
                icon.alpha = 0.7f
                iconCard.alpha = 0.7f
                volume.isEnabled = false
                // Locked rows get a click handler on the whole row.
                root.setOnClickListener(ClickHandler2(0, sound, sh))
            }
            // artwork
            sh.adapter.artworkCoordinator.loadArtwork(sound.getArtworkSource(true, sh.context()), artworkView, false)

            // add listeners
            volume.setOnSeekBarChangeListener(sh)
            icon.setOnClickListener(sh)

            // disable controls while downloading
            if (progressIndicator.visibility == View.VISIBLE) {
                volume.alpha = 0.5f
                volume.isEnabled = false
                icon.alpha = 0.5f
                icon.isEnabled = false
            } else {
                volume.alpha = 1.0f
                volume.isEnabled = true
                icon.alpha = 1.0f
                icon.isEnabled = true
            }
        } else if (viewHolder is SpaceViewHolder) {
            // The footer height is the footer margin dimension plus footerOffset.
            viewHolder.bind(
                viewHolder.itemView.resources.getDimensionPixelSize(R.dimen.audio_player_margin_footer) + footerOffset
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 1) {
            SpaceViewHolder(SpaceItemBinding.inflate(inflater, parent))
        } else {
            MixSoundViewHolder(
                this,
                fragmentContext,
                SoundListItemBinding.inflate(inflater, parent, false)
            )
        }
    }

    fun updateMix(
        mix: SavedMix?,
        downloadProgress: Map<String, Int>,
        footerOffset: Int,
    ) {
        this.footerOffset = footerOffset
        val keys = mix?.mixItems?.keys
        val values: Collection<Pair<String, Int>> = when {
            // Sounds missing from downloadProgress count as finished, at 100.
            mix != null && keys != null -> keys.map { it -> it to (downloadProgress[it] ?: 100) }
            else -> emptyList()
        }
        val newList: List<Pair<String, Int>> = listOf(FOOTER_ID to 0) + values
        val diff = DiffUtil.calculateDiff(ItemDiffCallback(ArrayList(items), ArrayList(newList)))
        // items must be replaced before dispatching, because the notifications make the
        // RecyclerView read counts and rows from the new list.
        items = newList
        diff.dispatchUpdatesTo(this)
    }

    fun initSwitches() {
        // Called from init. Titles the registry can't resolve are skipped, and existing entries
        // are never removed.
        items.forEach { (id, _) ->
            val sound = SoundRegistry.findSoundByTitle(id) ?: return@forEach
            switchStates[id] = !sound.isPremiumLocked()
        }
    }

    companion object {
        private const val FOOTER_ID = "FOOTER_ID"
    }
}
