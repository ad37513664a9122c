/*
 * Binds StorageItem values to rows that show a title and a formatted size. A tap on a row's delete
 * icon passes that row's item to the shared event handler. The handler replaces items and
 * dispatches the diff updates itself.
 */
package app.storage

import android.text.format.Formatter
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import studios.slumber.common.extensions.context
import studios.slumber.common.extensions.setOnSingleClickListener

class StorageAdapter(private val onEventCallback : StorageEventHandler): RecyclerView.Adapter<StorageViewHolder>() {
    var items: List<StorageItem> = emptyList()

    override fun onBindViewHolder(holder: StorageViewHolder, position: Int) {
        val item = items[position]
        val binding = holder.binding
        binding.textViewTitle.text = item.title
        // size is in bytes; formatFileSize turns it into a localized, human-readable unit.
        binding.textViewSizeMb.text = Formatter.formatFileSize(holder.context(), item.size)
        binding.imageViewDeleteIcon.setOnSingleClickListener {
            holder.onEventCallback(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StorageViewHolder =
        StorageViewHolder(parent, onEventCallback)

    override fun getItemCount(): Int = items.size
}
