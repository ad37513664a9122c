package ui.ordering;

import android.view.View;
import android.widget.ScrollView;

public final class ViewMeasurer {

    public int minHeight;
    public View view;

    public boolean pinned;

    /**
     * Returns the measured height of the view; for a ScrollView, the measured
     * height of its first child plus the vertical padding. A gone view counts as 0.
     */
    public final int contentHeight() {
        int height = 0;
        View view;
        ScrollView scrollview;

        // 8 is View.GONE; an INVISIBLE view still contributes its measured height.
        if ((this.view.getVisibility()) != 8) {

            if ((this.view instanceof ScrollView)) {
                scrollview = ((ScrollView) this.view);

                int paddingVertical = scrollview.getPaddingBottom() +
                        scrollview.getPaddingTop();
                // Only the first child is measured, since a ScrollView holds a single direct
                // child.
                view = scrollview.getChildAt(0);
                height = paddingVertical + view.getMeasuredHeight();
            } else {
                height = this.view.getMeasuredHeight();
            }
        }
        return height;
    }
}
