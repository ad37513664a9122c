/*
 * Reports purchases from app preferences, which are built lazily on first use. A premium override
 * or a cached premium flag means full access. Otherwise, an unlock timestamp still in the future
 * yields only the sounds unlock, and anything else yields null. The user id and the cached full
 * access flag are read from and written to the same preferences.
 */
package app.core3;

import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.SetsKt;

import app.callbacks.InitialValueFactory;
import app.prefs.AppPreferences;

import studios.slumber.common.purchases.domain.AcquiredItem;
import studios.slumber.common.purchases.domain.ISyncPurchaseRepository;

public final class PurchaseRepository implements ISyncPurchaseRepository {
    public static final PurchaseRepository INSTANCE = new PurchaseRepository();
    public static final Lazy stateLazy = LazyKt.lazy(new InitialValueFactory(27));

    @Override
    public final Set getAcquiredItems() {
        Lazy lazy = PurchaseRepository.stateLazy;
        if (!((AppPreferences) lazy.getValue()).isPremiumOverride()) {
            AppPreferences prefs = (AppPreferences) lazy.getValue();
            // If the cached flag was never stored, it defaults to the override value, which is
            // false at this point.
            if (!prefs.getSharedPreferences().getBoolean("cachedIsPremiumValue", prefs.isPremiumOverride())) {
                // Without full access, only a still-running sounds unlock counts as acquired.
                if (((AppPreferences) lazy.getValue()).getSharedPreferences().getLong("soundsUnlockedTimestampKey", -1L) > System.currentTimeMillis()) {
                    return SetsKt.setOf(PurchaseConstants.unlockedSoundsItem);
                }
                // Returns null, not an empty set, when nothing is acquired.
                return null;
            }
        }
        return SetsKt.setOf(AcquiredItem.FullAccess.INSTANCE);
    }

    @Override
    public final String getCustomOffer() {
        return null;
    }

    @Override
    public final String getUserId() {
        String appUserId = ((AppPreferences) stateLazy.getValue()).getAppUserId();
        // A missing user id is returned as an empty string, never null.
        return appUserId == null ? "" : appUserId;
    }

    @Override
    public final void updateCachedFullAccessState(boolean z) {
        ((AppPreferences) stateLazy.getValue()).setCachedIsPremium(z);
    }
}
