/*
 * Holds the views of one saved-mix row and wires its tap. inflate builds the binding from the
 * layout. The adapter then sets data, which shows the title, and calls setListener. After that, a
 * tap navigates through the given fragment's NavController using the current mix's title. The
 * sound count and sound titles are exposed here but not filled.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import app.callbacks.ActionMixesToSavedMix
import app.prefs.SavedMix
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.views.mixer.SavedMixesFragment

/**
 * Binding of layout recycler_view_saved_mix_item: one saved-mix card (title, sound count, sound
 * names). A tap on the card opens that mix (savedMixFragment with its title).
 */
class RecyclerViewSavedMixItemBinding(
    private val rootView: View,
    val mixTitle: TextView,
    val mixSoundCount: TextView,
    val mixSoundTitles: TextView,
) : ViewBinding {

    /**
     * Setting data writes only the title text. Setting null clears the title and makes later taps
     * do nothing.
     */
    var data: SavedMix? = null
        set(value) {
            field = value
            mixTitle.text = value?.title
        }

    override fun getRoot(): View = rootView

    fun setListener(listener: SavedMixesFragment) {
        rootView.setOnClickListener {
            // data is read at tap time, so a row rebound to another mix opens the new mix without
            // a second setListener call.
            data?.let { mix -> listener.findNavController().navigate(ActionMixesToSavedMix(mix.title)) }
        }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RecyclerViewSavedMixItemBinding {
            // With attachToParent true, inflate returns parent instead of the new layout, and the
            // id lookups below then search the parent's tree.
            val root = inflater.inflate(R.layout.recycler_view_saved_mix_item, parent, attachToParent)
            return RecyclerViewSavedMixItemBinding(
                root,
                root.findViewById(R.id.mixTitle),
                root.findViewById(R.id.mixSoundCount),
                root.findViewById(R.id.mixSoundTitles),
            )
        }
    }
}
