/*
 * Purchase settings made Parcelable so they can be passed in an Intent or Bundle.
 */
package studios.slumber.common.purchases.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PurchaseConfig(
    val revenueCatKey: String,
    val isAppsFlyerIntegrated: Boolean,
    val useCustomAsCurrent: Boolean,
    val fullAccessEntitlementId: String
) : Parcelable
