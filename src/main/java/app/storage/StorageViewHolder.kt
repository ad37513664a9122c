/*
 * Inflates one storage row for the parent without attaching it and binds it to its view binding.
 * It also keeps the event handler that the adapter's delete click calls.
 */
package app.storage

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.databinding.ItemStorageViewBinding

class StorageViewHolder(
    parent: ViewGroup,
    val onEventCallback: StorageEventHandler
): RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_storage_view, parent, false)
) {
    val binding = ItemStorageViewBinding.bind(itemView)
}
