/*
 * Wraps an already inflated dialog_manage_storage view. bind finds the card, the sorted-sounds
 * list and the text and exit views under the given root, and getRoot returns that root.
 */
package com.renrivel.whitenoise.databinding

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.renrivel.whitenoise.R

/** Views of layout dialog_manage_storage (app/storage/ManageStorageFragment). */
class DialogManageStorageBinding(
    @JvmField val root: View,
    @JvmField val contentCardView: View,
    @JvmField val sortedSoundsRecyclerView: RecyclerView,
    @JvmField val textViewDeleteAll: TextView,
    @JvmField val imageButtonExit: ImageButton,
    @JvmField val textViewNoDownloads: TextView,
    @JvmField val textViewDownloadedSize: TextView,
) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        /**
         * bind neither inflates nor attaches anything; it only searches root's tree. A missing id
         * makes the non-null constructor parameters throw.
         */
        @JvmStatic
        fun bind(root: View): DialogManageStorageBinding = DialogManageStorageBinding(
            root,
            root.findViewById(R.id.contentCardView),
            root.findViewById(R.id.sortedSoundsRecyclerView),
            root.findViewById(R.id.textViewDeleteAll),
            root.findViewById(R.id.imageButtonExit),
            root.findViewById(R.id.textViewNoDownloads),
            root.findViewById(R.id.textViewDownloadedSize),
        )
    }
}
