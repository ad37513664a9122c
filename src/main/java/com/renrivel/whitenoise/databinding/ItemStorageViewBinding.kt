/*
 * Wraps one inflated item_storage_view row. bind finds the title, size text and delete icon under
 * the given root, and getRoot returns that root.
 */
package com.renrivel.whitenoise.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.renrivel.whitenoise.R

/** Views of layout item_storage_view (one downloaded sound in app/storage/StorageAdapter). */
class ItemStorageViewBinding(
    @JvmField val root: View,
    @JvmField val textViewTitle: TextView,
    @JvmField val textViewSizeMb: TextView,
    @JvmField val imageViewDeleteIcon: ImageView,
) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        /**
         * A missing id makes findViewById return null, and the non-null constructor parameters
         * then throw.
         */
        @JvmStatic
        fun bind(root: View): ItemStorageViewBinding = ItemStorageViewBinding(
            root,
            root.findViewById(R.id.textViewTitle),
            root.findViewById(R.id.textViewSizeMb),
            root.findViewById(R.id.imageViewDeleteIcon),
        )
    }
}
