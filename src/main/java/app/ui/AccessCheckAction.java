/*
 * Callback with no arguments that asks ActivityNavigator to start playback from the stored
 * activity only when CommonGlobal reports no full access, then returns Unit.
 */
package app.ui;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.navigation.ActivityNavigator;

import studios.slumber.common.CommonGlobal;

public final class AccessCheckAction implements Function0 {
    public final int variant;
    public final AppCompatActivity activity;

    public AccessCheckAction(int variant, AppCompatActivity activity) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Both branches run the same check and call, so the value of variant does not change the
        // behavior.
        switch (this.variant) {
            case 0:
                if (!CommonGlobal.INSTANCE.getHasFullAccess()) {
                    ActivityNavigator.INSTANCE.startPlayback(this.activity, null, false, null, false, false);
                }
                return Unit.INSTANCE;
            default:
                if (!CommonGlobal.INSTANCE.getHasFullAccess()) {
                    ActivityNavigator.INSTANCE.startPlayback(this.activity, null, false, null, false, false);
                }
                return Unit.INSTANCE;
        }
    }
}
