package yo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.renrivel.whitenoise.R

/** Binding of layout space_item: one empty view (the list's bottom space), which is the root. */
class SpaceItemBinding(val spaceView: View) : ViewBinding {
    override fun getRoot(): View = spaceView

    companion object {
        /** Inflated against the list (for its layout params) but not attached; the list attaches it. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): SpaceItemBinding =
            SpaceItemBinding(inflater.inflate(R.layout.space_item, parent, false))
    }
}
