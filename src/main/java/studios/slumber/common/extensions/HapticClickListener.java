/*
 * Turns a click into a call to hapticClickAction, passing the stored action, target view and
 * haptic constant together with the clicked view.
 */
package studios.slumber.common.extensions;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class HapticClickListener implements View.OnClickListener {
    public final Function1 action;
    public final View view;
    public final int hapticConstant;

    public HapticClickListener(View view, int i, Function1 function1) {
        this.action = function1;
        this.view = view;
        this.hapticConstant = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The clicked view may differ from the stored view; both are passed on.
        ViewExtensionsKt.hapticClickAction(this.action, this.view, this.hapticConstant, view);
    }
}
