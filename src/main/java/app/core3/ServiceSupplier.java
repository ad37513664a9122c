/*
 * Builds one of two objects from the owning view model's application. Kind 0 gives a new
 * AppPreferences on every call, and any other kind gives the consent information from
 * UserMessagingPlatform.
 */
package app.core3;

import com.google.android.ump.UserMessagingPlatform;

import app.prefs.AppPreferences;

import kotlin.jvm.functions.Function0;

public final class ServiceSupplier implements Function0 {
    public final int kind;
    public final AdsViewModel owner;

    public ServiceSupplier(AdsViewModel ownerViewModel, int i) {
        this.kind = i;
        this.owner = ownerViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new AppPreferences(this.owner.application);
            default:
                return UserMessagingPlatform.getConsentInformation(this.owner.application);
        }
    }
}
