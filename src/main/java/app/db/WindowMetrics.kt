/*
 * Holds a window's bounds and density as a value. Equality and hashing use both fields, and the
 * bounds can only be read out as new Rect copies.
 */
package app.db

import android.graphics.Rect
import windowbounds.WindowBoundsHolder

/**
 * A [WindowMetrics] represents the metrics of a window: its bounds and its density.
 */
internal class WindowMetrics(
    private val _bounds: WindowBoundsHolder,
    val density: Float
) {

    constructor(bounds: Rect, density: Float) : this(WindowBoundsHolder(bounds), density)

    val bounds: Rect
        get() {
            // A new Rect is built on every read, so changing the returned rectangle never changes
            // the stored bounds.
            return Rect(_bounds.left, _bounds.top, _bounds.right, _bounds.bottom)
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as WindowMetrics
        if (_bounds != other._bounds) return false
        return density == other.density
    }

    override fun hashCode(): Int {
        // The hash is 31 times the bounds hash plus the density hash, which matches the two fields
        // that equals compares.
        val result = _bounds.hashCode() * 31
        return density.hashCode() + result
    }

    override fun toString(): String {
        return "WindowMetrics(_bounds=$_bounds, density=$density)"
    }
}
