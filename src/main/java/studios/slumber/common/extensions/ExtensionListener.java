/*
 * A single listener object that serves three callback interfaces, with kind choosing the helper
 * each callback forwards to along with the stored Function1. For window insets, kind 0 goes to the
 * activity helper and any other kind to the vertical edge-to-edge fragment helper. On
 * cancellation, kind 3 goes to onClearCanceled and the rest to onClearSkipped. On failure, kind 2
 * goes to logClearError and the rest to onClearFailure.
 */
package studios.slumber.common.extensions;

import android.view.View;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.functions.Function1;

import studios.slumber.common.tools.UserIdentifier;

import viewcompat.ActivityListener;
import viewcompat.WindowInsets2;

public final class ExtensionListener implements ActivityListener, OnFailureListener, OnCanceledListener {
    /**
     * Fixed at construction; each interface method reads it independently, so one value can select
     * different branches in different methods.
     */
    public final int kind;
    public final Function1 callback;

    public ExtensionListener(Function1 function1, int i) {
        this.kind = i;
        this.callback = function1;
    }

    @Override // viewcompat.ActivityListener
    public final WindowInsets2 onApplyWindowInsets(View view, WindowInsets2 windowInsets) {
        switch (this.kind) {
            case 0:
                return ActivityExtensionsKt.applyWindowInsets(this.callback, view, windowInsets);
            default:
                return FragmentExtensionsKt.applyVerticalEdgeToEdgeInsets(this.callback, view, windowInsets);
        }
    }

    @Override // com.google.android.gms.tasks.OnCanceledListener
    public final void onCanceled() {
        switch (this.kind) {
            case 3:
                UserIdentifier.onClearCanceled(this.callback);
                return;
            default:
                UserIdentifier.onClearSkipped(this.callback);
                return;
        }
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exception) {
        switch (this.kind) {
            case 2:
                UserIdentifier.logClearError(this.callback, exception);
                return;
            default:
                UserIdentifier.onClearFailure(this.callback, exception);
                return;
        }
    }
}
