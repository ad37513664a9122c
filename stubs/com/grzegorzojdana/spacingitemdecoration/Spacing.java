// Stand-in for com.grzegorzojdana:spacingitemdecoration's Spacing (library not served on Maven Central).
package com.grzegorzojdana.spacingitemdecoration;

import android.graphics.Rect;

/** Gaps in pixels: between columns (horizontal), between rows (vertical) and at the list's edges. */
public class Spacing {
    public int horizontal;
    public int vertical;
    public Rect edges;

    public Spacing(int horizontal, int vertical, Rect edges) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.edges = edges;
    }
}
