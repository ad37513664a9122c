/*
 * Holds the sound list screen's views without any lookup of its own. These are the list, search
 * field, cancel text, loading bar, divider and image. The builder must pass each view, and getRoot
 * returns the ConstraintLayout root.
 */
package com.renrivel.whitenoise.databinding

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.textview.MaterialTextView

/** Views of layout fragment_sounds, built by app.player.FragmentSoundsBindingInflater. */
class FragmentSoundsBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val divider: View,
    @JvmField val listRecyclerView: RecyclerView,
    @JvmField val loadingProgressBar: ProgressBar,
    @JvmField val searchBar: EditText,
    @JvmField val searchCancel: MaterialTextView,
    @JvmField val soundImageView: ImageView,
) : ViewBinding {
    override fun getRoot(): View = root
}
