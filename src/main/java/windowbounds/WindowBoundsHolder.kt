package windowbounds

import android.graphics.Rect

/** A window's bounds as plain edges; equal when all four edges are. */
data class WindowBoundsHolder(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    constructor(rect: Rect) : this(rect.left, rect.top, rect.right, rect.bottom)
}
