/*
 * Adapter with two row kinds: ControlSpaceItem spacers get view type 1, and every other item gets
 * type 0. onCreateViewHolder builds a SpaceViewHolder or a ControlViewHolder from that type.
 * onBindViewHolder then casts the item at the position back to the class its holder expects. items
 * is replaced as a whole from outside, and whoever assigns it must also send the change
 * notifications.
 */
package controls

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import yo.SpaceItemBinding
import studios.slumber.common.view.SpaceViewHolder

class ControlsAdapter(
    private val onEventCallback: (ControlOption) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items = listOf<ControlItem>()

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        // getOrNull maps a position past the end of the list to type 0 instead of throwing.
        return when (items.getOrNull(position)) {
            is ControlSpaceItem -> 1
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ControlViewHolder) {
            val control = items[position] as ControlOption

            val statusTextView = holder.binding.subtitleView
            val titleTextView = holder.binding.titleView
            val indicatorView = holder.binding.toggle

            statusTextView.text = control.status
            titleTextView.text = control.title
            // An empty status hides the subtitle, so the row shows only its title.
            statusTextView.isVisible = control.status.isNotEmpty()
            holder.binding.icon.setImageResource(control.iconRes)

            indicatorView.isVisible = control.shouldShowActiveIndicator

            indicatorView.backgroundTintList = if (control.isActive) {
                holder.activeIndicatorTint
            } else {
                holder.inactiveIndicatorTint
            }

            // The listener is set again on every bind, so a recycled holder reports the control
            // bound to it now, not an earlier one.
            holder.binding.container.setOnClickListener {
                holder.onEventCallback(control)
            }
        } else if (holder is SpaceViewHolder) {
            val space = items[position] as ControlSpaceItem
            holder.bind(space.spaceValue)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val spaceBinding = SpaceItemBinding.inflate(LayoutInflater.from(parent.context), parent)
            SpaceViewHolder(spaceBinding)
        } else {
            ControlViewHolder(
                parent,
                onEventCallback
            )
        }
    }
}
