package app.core3;

import studios.slumber.common.purchases.domain.AcquiredItem;
import studios.slumber.common.purchases.domain.PurchaseConfig;

public abstract class PurchaseConstants {
    /**
     * One shared purchase config, built once at class load and used by all purchase code.
     */
    public static final PurchaseConfig PURCHASE_CONFIG = new PurchaseConfig("REVENUECAT_API_KEY_PLACEHOLDER", true, true, "com.deepsleepsounds.entitlement.full_access");

    /** The 12-hour sounds unlock a rewarded ad grants (PurchaseRepository while its time runs). */
    public static final AcquiredItem unlockedSoundsItem = new AcquiredItem.Individual("sn_unlocked_sounds");
}
