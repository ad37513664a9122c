/*
 * Gives each purchase failure a Throwable through the shared error property, so callers can log or
 * rethrow it uniformly. Fixed conditions are singleton data objects, while per-call cases build
 * their message from an argument.
 */
package studios.slumber.common.purchases.domain

import com.revenuecat.purchases.PurchasesError

sealed class SlumberPurchaseError(
    val error: Throwable,
) {
    data object AppsFlyerUIDNotSet : SlumberPurchaseError(
        Throwable("AppsFlyerUID is null"),
    )

    data object NoPriorPurchaseFound : SlumberPurchaseError(
        Throwable("No prior purchases found"),
    )

    data object NotConfigured : SlumberPurchaseError(
        Throwable("RevenueCat is not configured"),
    )

    class ProductIdNotFound(productId: String) : SlumberPurchaseError(
        Throwable("No products returned for the ID $productId"),
    )

    /**
     * Only the library error's message is copied into the Throwable; its other fields are dropped.
     */
    class RevenueCat(
        error: PurchasesError,
    ) : SlumberPurchaseError(
            Throwable(error.message),
        )
}
