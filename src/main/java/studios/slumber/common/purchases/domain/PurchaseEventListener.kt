package studios.slumber.common.purchases.domain

/**
 * Receives the outcome of a purchases call.
 */
interface PurchaseEventListener {
    fun onResult(result: PurchaseResult)
}
