package app.ui;

import host.PlayerHost;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import runtime.ActivityNavigator;

import studios.slumber.common.CommonGlobal;

public final class AccessCheckAction implements Function0 {
    public final int variant;
    public final PlayerHost activity;

    public AccessCheckAction(int variant, PlayerHost activity) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Every variant takes the same path. It shows the screen only when full access is lacking,
        // and it always returns Unit whether or not anything was shown.
        switch (this.variant) {
            case 0:
                if (!CommonGlobal.INSTANCE.getHasFullAccess()) {
                    ActivityNavigator.show(this.activity, null, false, null, false, 31);
                }
                return Unit.a;
            default:
                if (!CommonGlobal.INSTANCE.getHasFullAccess()) {
                    ActivityNavigator.show(this.activity, null, false, null, false, 31);
                }
                return Unit.a;
        }
    }
}
