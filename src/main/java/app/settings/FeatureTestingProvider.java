package app.settings;

import com.google.android.ump.UserMessagingPlatform;
import com.renrivel.whitenoise.views.settings.FeatureTestingActivity;

import kotlin.jvm.functions.Function0;
import studios.slumber.common.purchases.presentation.PurchaseViewModelFactory;

/**
 * Lazy provider of values used by the feature testing screen.
 */
public final class FeatureTestingProvider
implements Function0 {
    /**
     * Index for type of value to be provided.
     */
    public final int index;

    /**
     * The instance.
     */
    public final FeatureTestingActivity activity;

    /**
     * Constructor.
     *
     * @param fragment FeatureTestingActivity instance.
     * @param type Index for type of value to be provided.
     */
    public FeatureTestingProvider(
            final FeatureTestingActivity fragment,
            final int type
    ) {
        super();
        this.index = type;
        this.activity = fragment;
    }

    /**
     * Index 0 yields the navigator, 1 the result of zza.zza(...).zzb(), and any other index a new
     * TestingPreferences on each call.
     */
    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0: {
                return new PurchaseViewModelFactory(this.activity);
            }
            case 1: {
                // Built from the application context rather than from the activity itself.
                return UserMessagingPlatform.getConsentInformation(
                        this.activity.getApplicationContext());
            }
            default: {
                return new TestingPreferences(this.activity);
            }
        }
    }
}
