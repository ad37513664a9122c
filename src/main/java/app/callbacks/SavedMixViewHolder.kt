/*
 * Holds a saved-mix row's binding and the fragment passed to it as its click listener.
 */
package app.callbacks

import androidx.recyclerview.widget.RecyclerView
import com.renrivel.whitenoise.views.mixer.SavedMixesFragment
import app.ui.binding.RecyclerViewSavedMixItemBinding

class SavedMixViewHolder(val binding: RecyclerViewSavedMixItemBinding, val listener: SavedMixesFragment) :
    RecyclerView.ViewHolder(binding.root)
