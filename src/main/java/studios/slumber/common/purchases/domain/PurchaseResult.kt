/*
 * Represents the outcomes of RevenueCat purchase operations as one sealed type, so a when over it
 * must handle each case. Success cases carry the library's data (offerings, products, transaction,
 * customer info). Failures come in two forms: the app's own error type or the raw library error.
 */
package studios.slumber.common.purchases.domain

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.StoreTransaction

sealed class PurchaseResult {
    /**
     * Both fields are nullable, so a consumer must treat a missing value separately from false.
     */
    data class Entitlement(
        val info: EntitlementInfo?,
        val isEntitled: Boolean?,
    ) : PurchaseResult()
    data class Fail(
        val error: SlumberPurchaseError,
    ) : PurchaseResult()

    data class OfferingList(
        val values: Offerings,
    ) : PurchaseResult()

    data class ProductList(
        val storeProducts: List<StoreProduct>,
    ) : PurchaseResult()

    /**
     * Unlike Fail, which wraps the app's error type, this and RestoreFail hold the raw library
     * error, which may be null.
     */
    data class PurchaseFail(
        val error: PurchasesError?,
    ) : PurchaseResult()

    data class PurchaseSuccess(
        val storeTransaction: StoreTransaction,
        val customerInfo: CustomerInfo,
    ) : PurchaseResult()

    data class RestoreFail(
        val error: PurchasesError?,
    ) : PurchaseResult()

    data class RestoreSuccess(
        val customerInfo: CustomerInfo,
    ) : PurchaseResult()
}
