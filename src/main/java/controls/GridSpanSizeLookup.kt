package controls

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Option rows take one span; the bottom space (view type 1) takes the whole row. */
class GridSpanSizeLookup(private val recyclerView: RecyclerView) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val spanCount = (recyclerView.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        return if (recyclerView.adapter?.getItemViewType(position) == 1) spanCount else 1
    }
}
