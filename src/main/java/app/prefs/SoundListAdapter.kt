/*
 * Feeds a RecyclerView list of sounds that may be led by two upgrade rows and closed by a spacer
 * row. When there is no search query and CommonGlobal reports no full access, positions 0 and 1
 * become the package and single-sound upgrade rows, and sound indices shift by two. A positive
 * spaceHeight adds one trailing spacer row, but only when items is not empty. getItemCount,
 * getItemViewType and the payload overload of onBindViewHolder must agree on this layout, and all
 * three read CommonGlobal.hasFullAccess directly rather than the cached field. filterSounds
 * refreshes trial and acquired-item state before it returns the items map.
 */
package app.prefs

import sleep.sounds.SoundListAdapter as FilteredSoundAdapter
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.AppBroadcastReceiver
import com.renrivel.whitenoise.R
import com.midetec.sgplayerandroid.Sound
import app.ui.binding.SoundListHeaderBinding
import app.ui.binding.SoundListItemBinding
import studios.slumber.common.CommonGlobal
import studios.slumber.common.view.ArtworkCoordinator
import studios.slumber.common.view.SpaceViewHolder
import yo.SpaceItemBinding

/** Adapter that is responsible for showing all the Sounds in the Sound List. */
class SoundListAdapter(
    val compact: Boolean,
    val artworkCoordinator: ArtworkCoordinator,
    val openPaywallCallback: () -> Unit,
    val artworkClickCallback: (sound: Sound, selectable: Any?) -> Unit, // ClickHandler2 passes a Boolean flag, not a View
) : FilteredSoundAdapter() {
    /**
     * Identifiers taken from CommonGlobal.acquiredItems, rebuilt as a new set on every
     * filterSounds call.
     */
    var acquiredItems: Set<String> = emptySet()

    /**
     * Height handed to the spacer row; zero or less removes that row from both the count and the
     * view-type mapping.
     */
    var spaceHeight = 0
    /**
     * Copied from CommonGlobal in filterSounds; chooses between the free-trial title and the plain
     * title on the upgrade-package row.
     */
    var hasFreeTrial = false
    /** The access the list was last drawn with (SoundsFragmentObserver redraws when it changes). */
    var hasFullAccess = CommonGlobal.hasFullAccess

    /**
     * Declared after acquiredItems and hasFreeTrial, so their initializers run first and
     * filterSounds then overwrites them here instead of being reset afterwards.
     */
    override var items: LinkedHashMap<String, Sound> = filterSounds(null)

    val itemClickListener = AppBroadcastReceiver(this, 8)

    /** Returns the size of the adapter view. */
    override fun getItemCount(): Int {
        // Example: five sounds, no query, no full access and spaceHeight 40 give 5 + 2 + 1 = 8
        // rows.
        var extraAddonCount = 0
        if (searchQuery.isNullOrBlank() && (!CommonGlobal.hasFullAccess)) {
            // two upgrade items at the top
            extraAddonCount = 2
        }

        var listItemCount = items.size + extraAddonCount
        if (spaceHeight > 0) {
            // The spacer is counted only when there are sounds, so an empty list without full
            // access shows just the two upgrade rows.
            if (items.isNotEmpty()) {
                ++listItemCount
            }
        }
        return listItemCount
    }

    override fun getItemViewType(position: Int): Int {
        // Upgrade rows are checked first, so with an empty list and a positive spaceHeight,
        // position 1 is still an upgrade row even though it is also the last position.
        if (!CommonGlobal.hasFullAccess && position >= 0 && position < 2 && searchQuery.isNullOrBlank()) {
            return if (position == 0) {
                UPGRADE_PACKAGE_ITEM
            } else {
                UPGRADE_SOUND_ITEM
            }
        }
        // Any other position is a sound row, for example positions 2 to 6 of the 8 rows in the
        // example above.
        if (spaceHeight > 0 && position == itemCount - 1) {
            return SPACE_ITEM
        }
        return SOUND_ITEM
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Both upgrade types share the header layout and the paywall callback; what differs
        // between them is set when binding.
        if (viewType == UPGRADE_PACKAGE_ITEM || viewType == UPGRADE_SOUND_ITEM) {
            val binding = SoundListHeaderBinding.bind(layoutInflater.inflate(R.layout.sound_list_header, parent, false))
            return UpgradeViewHolder(binding, openPaywallCallback)
        } else if (viewType == SPACE_ITEM) {
            val binding = SpaceItemBinding.inflate(layoutInflater, parent)
            return SpaceViewHolder(binding)
        }
        val binding = SoundListItemBinding.inflate(layoutInflater, parent)
        return SoundViewHolder(binding, compact, artworkCoordinator, artworkClickCallback)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        if (holder is SoundViewHolder) {
            // Turns the adapter position into an index into items: with no query and no full
            // access, position 2 maps to index 0.
            var itemPosition = position
            // Offset by the upgrade item positions
            if (searchQuery.isNullOrBlank() &&
                (if (itemPosition == itemCount - 1) !CommonGlobal.hasFullAccess else !CommonGlobal.hasFullAccess)
            ) {
                itemPosition -= 2
            }
            // Indices outside items, such as the slot a spacer takes, bind nothing.
            if (itemPosition < items.size && itemPosition >= 0) {
                // LinkedHashMap has no index lookup, so ordered access goes through a list copy of
                // items.values.
                val sound = items.values.toList()[itemPosition]
                holder.bind(sound, payloads, isRegularItem(itemPosition, items.values.toList()))
            }
        } else if (holder is UpgradeViewHolder) {
            // The package row shows only a bold title, worded for a free trial when hasFreeTrial
            // is set; the sound row shows the image card, the circle icon, a normal-weight title
            // and the upgrade thumbnail.
            val isUpgradeSound = holder.itemViewType == UPGRADE_SOUND_ITEM
            val isUpgradePackage = holder.itemViewType == UPGRADE_PACKAGE_ITEM
            with(holder.binding) {
                imageCard.visibility =
                    if (isUpgradeSound) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                upgradeCircleIconView.visibility =
                    if (isUpgradeSound) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                title.visibility =
                    if (isUpgradeSound || isUpgradePackage) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                if (isUpgradePackage) {
                    title.setText(if (hasFreeTrial) R.string.UPGRADE_CATEGORY_FREE else R.string.UPGRADE_CATEGORY)
                    title.setTypeface(null, Typeface.BOLD)
                } else if (isUpgradeSound) {
                    title.setText(R.string.UPGRADE_SOUND)
                    title.setTypeface(null, Typeface.NORMAL)
                    image.setImageResource(R.drawable.upgrade_sound_thumb)
                }
            }
        } else if (holder is SpaceViewHolder) {
            holder.bind(spaceHeight)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
    }

    /**
     * State is re-read from CommonGlobal on every call, so each refilter picks up changes to the
     * trial flag and the acquired items made since the last one.
     */
    override fun filterSounds(query: String?): LinkedHashMap<String, Sound> {
        hasFreeTrial = CommonGlobal.hasFreeTrial
        acquiredItems = CommonGlobal.acquiredItems.map { it.identifier }.toSet()
        acquiredItems.size
        return super.filterSounds(null)
    }

    companion object {
        private const val UPGRADE_PACKAGE_ITEM = 0
        private const val UPGRADE_SOUND_ITEM = 1
        private const val SOUND_ITEM = 2
        private const val SPACE_ITEM = 3

        var emptyItems: List<Sound> = listOf()
    }
}
