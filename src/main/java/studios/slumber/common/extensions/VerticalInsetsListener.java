/*
 * Window-insets listener that forwards to applyVerticalHeightInsets when kind is 0 and to
 * applyVerticalPaddingInsets otherwise, passing the top and bottom flags.
 */
package studios.slumber.common.extensions;

import android.view.View;

import viewcompat.ActivityListener;
import viewcompat.WindowInsets2;

public final class VerticalInsetsListener implements ActivityListener {
    public final int kind;
    public final boolean bottom;
    public final boolean top;

    /**
     * The first boolean sets top and the second sets bottom, even though the fields are declared
     * in the opposite order.
     */
    public VerticalInsetsListener(int i, boolean z, boolean z2) {
        this.kind = i;
        this.top = z;
        this.bottom = z2;
    }

    @Override // viewcompat.ActivityListener
    public final WindowInsets2 onApplyWindowInsets(View view, WindowInsets2 windowInsets) {
        switch (this.kind) {
            case 0:
                return ViewExtensionsKt.applyVerticalHeightInsets(this.top, this.bottom, view, windowInsets);
            default:
                return ViewExtensionsKt.applyVerticalPaddingInsets(this.top, this.bottom, view, windowInsets);
        }
    }
}
