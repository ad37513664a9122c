// Stand-in for com.grzegorzojdana:spacingitemdecoration's SpacingItemDecoration (library not served on Maven Central).
package com.grzegorzojdana.spacingitemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Spaces the items of a grid or linear list: edges around the list, gaps between rows and columns. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final Spacing spacing;

    public SpacingItemDecoration(Spacing spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int itemCount = state.getItemCount();
        int spanCount = 1;
        int column = 0;
        int row = position;
        int lastRow = itemCount - 1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            spanCount = grid.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            column = lookup.getSpanIndex(position, spanCount);
            row = lookup.getSpanGroupIndex(position, spanCount);
            lastRow = itemCount > 0 ? lookup.getSpanGroupIndex(itemCount - 1, spanCount) : 0;
        }
        outRect.left = column == 0 ? spacing.edges.left : spacing.horizontal / 2;
        outRect.right = column == spanCount - 1 ? spacing.edges.right : spacing.horizontal / 2;
        outRect.top = row == 0 ? spacing.edges.top : spacing.vertical / 2;
        outRect.bottom = row == lastRow ? spacing.edges.bottom : spacing.vertical / 2;
    }
}
