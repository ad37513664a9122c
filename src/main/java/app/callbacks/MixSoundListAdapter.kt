/*
 * Lists the sounds that can be added to a mix. filterSounds builds the list from the mix title,
 * and SoundViewHolder rows report the chosen sound to the given callback. The map is rebuilt only
 * when the full-access flag changes, and fetch reruns the search before calling onFiltered.
 */
package app.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.prefs.SoundViewHolder
import app.ui.binding.SoundListItemBinding
import com.midetec.sgplayerandroid.Sound
import sleep.sounds.SoundListAdapter
import studios.slumber.common.CommonGlobal
import studios.slumber.common.view.ArtworkCoordinator

class MixSoundListAdapter(private val mixTitle: String?, private val artworkCoordinator: ArtworkCoordinator, private val soundSelectedCallback: ActionHandler) : SoundListAdapter() {
    var hasFullAccess: Boolean
    override var soundsMap: LinkedHashMap<String, Sound>

    init {
        hasFullAccess = CommonGlobal.hasFullAccess
        soundsMap = filterSounds(mixTitle)
    }

    /**
     * This empty override never calls the base class's attach handling.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {}

    /**
     * Binding happens in the payload overload below; this overload does nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder,
                                  position: Int,
                                  payloads: MutableList<Any>) {
        // Positions past the end of soundsMap are left unbound.
        if (position < soundsMap.values.toList().size) {
            val soundViewHolder = holder as? SoundViewHolder
            soundViewHolder?.bind(
                soundsMap.values.toList()[position],
                payloads,
                isRegularItem(position, soundsMap.values.toList())
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return SoundViewHolder(
            SoundListItemBinding.inflate(inflater, parent), false, artworkCoordinator, soundSelectedCallback)
    }

    override fun getItemCount(): Int {
        return soundsMap.values.toList().size
    }

    fun refreshAccess() {
        // Returns when the flag is unchanged, so the rebuild and the search rerun happen only on a
        // real access change.
        if (CommonGlobal.hasFullAccess == hasFullAccess) return
        hasFullAccess = CommonGlobal.hasFullAccess
        soundsMap = filterSounds(mixTitle)
        refreshVisibleSounds()
        // Reapplies the current searchQuery to the rebuilt map.
        applySearchQuery(searchQuery, true)
    }

    /** Called after each fetch, so the sheet can expand or collapse its list. */
    var onFiltered: (() -> Unit)? = null

    val hasVisibleItems: Boolean
        get() = itemCount > 0

    /** Filters the list by [term] (null shows every sound not yet in the mix). */
    fun fetch(term: String? = searchQuery) {
        applySearchQuery(term, true)
        // onFiltered runs after the query is applied, so it sees the new item count.
        onFiltered?.invoke()
    }
}
