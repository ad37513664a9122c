/*
 * Function1 form of the haptic click handler: invoking it with a View forwards the stored action,
 * view and haptic constant to hapticSingleClickAction and returns the result.
 */
package studios.slumber.common.extensions;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class SingleClickHapticLambda implements Function1 {
    public final Function1 action;
    public final View view;
    public final int hapticConstant;

    public SingleClickHapticLambda(View view, int i, Function1 function1) {
        this.action = function1;
        this.view = view;
        this.hapticConstant = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument must be a View, or the cast throws ClassCastException.
        return ViewExtensionsKt.hapticSingleClickAction(this.action, this.view, this.hapticConstant, (View) obj);
    }
}
