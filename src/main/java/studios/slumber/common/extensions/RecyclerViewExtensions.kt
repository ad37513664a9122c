/*
 * Gives a RecyclerView's items even spacing through a single SpacingItemDecoration, after clearing
 * any earlier decorations.
 */
package studios.slumber.common.extensions

import android.content.Context
import android.graphics.Rect

import androidx.recyclerview.widget.RecyclerView

import com.grzegorzojdana.spacingitemdecoration.Spacing
import com.grzegorzojdana.spacingitemdecoration.SpacingItemDecoration

fun RecyclerView.addContentItemDecoration(shouldAddHorizontalSpace: Boolean = true, shouldAddVerticalSpace: Boolean = true, shouldAddEdgesSpace: Boolean = true, spaceSize: Int = context.defaultItemDecorationSize()) {
    // Clearing first means repeated calls don't stack spacing. A disabled option turns its gap
    // into 0, and disabled edges become Rect(0, 0, 0, 0).
    removeAllItemDecoration()
    addItemDecoration(SpacingItemDecoration(Spacing(if(shouldAddHorizontalSpace)spaceSize else 0, if(shouldAddVerticalSpace) spaceSize else 0, if(shouldAddEdgesSpace) Rect(spaceSize, spaceSize, spaceSize, spaceSize) else Rect(0, 0, 0, 0))))
}

fun Context.defaultItemDecorationSize(): Int {
    // 16dp is converted by fromDpToPx and truncated toward zero.
    return 16f.fromDpToPx(resources).toInt()
}

/**
 * itemDecorationCount is read once before repeat starts, so the loop runs exactly that many times.
 */
fun RecyclerView.removeAllItemDecoration() {
    // Always remove the first one, the list shrinks with every removal
    repeat(itemDecorationCount) {
        removeItemDecorationAt(0)
    }
}
