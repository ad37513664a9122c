/*
 * Turns snackbar visibility and measured height into a bottom margin in pixels. Each invoke starts
 * a new instance holding both values and computes the result at once.
 */
package app.core3;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

public final class SnackbarMarginCoroutine extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public boolean visible;
    public int snackbarHeight;
    public final AccountViewModel host;

    public SnackbarMarginCoroutine(AccountViewModel accountViewModel, Continuation continuation) {
        super(3, continuation);
        this.host = accountViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The first argument must be a Boolean and the second a Number; any other type makes the
        // cast throw.
        boolean booleanValue = (Boolean) obj;
        int intValue = ((Number) obj2).intValue();
        SnackbarMarginCoroutine coroutine = new SnackbarMarginCoroutine(this.host, (Continuation) obj3);
        coroutine.visible = booleanValue;
        coroutine.snackbarHeight = intValue;
        return coroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The margin stays 0 when the snackbar is hidden or its height is zero or negative.
        int i = 0;
        if (this.visible) {
            int i2 = this.snackbarHeight;
            if (i2 > 0) {
                // Adds the snackbar_margins dimension on both sides to the height. For example, a
                // height of 120 and a dimension of 16 px gives 152.
                i = (this.host.getApplication().getResources().getDimensionPixelSize(com.renrivel.whitenoise.R.dimen.snackbar_margins) * 2) + i2;
            }
        }
        return new Integer(i);
    }
}
