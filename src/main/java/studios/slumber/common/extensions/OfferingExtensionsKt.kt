package studios.slumber.common.extensions

import com.revenuecat.purchases.Offering

/**
 * Checks whether the [Offering] has a free trial available.
 *
 * @return `Boolean` with whether a free trial is available
 */
fun Offering.hasFreeTrial(): Boolean {
    // Returns on the first package with a free trial. An empty list gives false.
    availablePackages.forEach { packageInfo ->
        packageInfo.product.subscriptionOptions?.freeTrial?.let { return true }
    }

    return false
}
