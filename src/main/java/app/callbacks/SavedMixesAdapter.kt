/*
 * Lists each entry of SoundRegistry.savedMixes, then one spacer row that is always last. Mix rows
 * show a pluralized sound count and the localized sound titles joined by commas. The spacer's
 * height is a footer margin plus footerOffset, which SavedMixesClickCallback sets from an inset.
 * Rows are read from the registry when they are bound.
 */
package app.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.views.mixer.SavedMixesFragment
import app.prefs.SoundRegistry
import app.ui.binding.RecyclerViewSavedMixItemBinding
import studios.slumber.common.extensions.resources
import studios.slumber.common.view.SpaceViewHolder
import yo.SpaceItemBinding

class SavedMixesAdapter(val listener: SavedMixesFragment) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Extra pixels added to the spacer's height; zero adds nothing.
     */
    var footerOffset = 0

    companion object {
        const val T_FOOTER = 1
        const val T_ITEM = 0
    }

    override fun getItemCount(): Int {
        // One more than the mix count for the spacer, so an empty registry still yields one row.
        return SoundRegistry.savedMixes.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // The last position is the spacer: with two mixes, positions 0 and 1 are items and 2 is
        // the footer.
        return if (position == itemCount - 1) {
            T_FOOTER
        } else {
            T_ITEM
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SavedMixViewHolder) {
            val item = SoundRegistry.savedMixes.values.toTypedArray()
            // Guards against positions past the current mix count.
            if (position < item.size) {
                val mix = item[position]
                holder.binding.data = mix
                val numberOfSounds = mix.sounds().count()
                holder.binding.mixSoundCount.text =
                    holder.resources().getQuantityString(
                        R.plurals.MIX_SOUNDS,
                        numberOfSounds, numberOfSounds
                    )
                holder.binding.setListener(holder.listener)
                // Cleared first because holders are reused; otherwise a recycled row would keep
                // its earlier titles.
                holder.binding.mixSoundTitles.text = ""
                if (mix.sounds().isNotEmpty()) {
                    for (soundKey in mix.sounds().keys) {
                        var sound = SoundRegistry.findSoundByTitle(soundKey)?.localizedTitle

                        // The first title is set alone and each later one is appended after a
                        // comma, so titles Rain then Wind give "Rain, Wind".
                        if (holder.binding.mixSoundTitles.text == "")
                            holder.binding.mixSoundTitles.text = sound
                        else
                            holder.binding.mixSoundTitles.text = String.format(
                                "%s, %s",
                                holder.binding.mixSoundTitles.text, sound
                            )
                    }
                }
            }
        } else if (holder is SpaceViewHolder) {
            holder.bind(
                holder.itemView.resources.getDimensionPixelSize(R.dimen.audio_player_margin_footer) + footerOffset
            )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == T_FOOTER) {
            SpaceViewHolder(SpaceItemBinding.inflate(inflater, parent))
        } else {
            val binding = RecyclerViewSavedMixItemBinding.inflate(inflater, parent, false)
            SavedMixViewHolder(binding, listener)
        }
    }
}
