package studios.slumber.common.purchases.domain

/**
 * The app's store of purchase state that the purchases view model reads and writes
 * (app.core3.PurchaseRepository).
 */
interface ISyncPurchaseRepository {
    fun getAcquiredItems(): Set<AcquiredItem>?
    fun getCustomOffer(): String?
    fun getUserId(): String
    fun updateCachedFullAccessState(hasFullAccess: Boolean)
}
