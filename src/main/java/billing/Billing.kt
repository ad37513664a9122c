package billing

/** Play Billing's result of a billing call. */
typealias BillingOutcome = com.android.billingclient.api.BillingResult

/** Told when purchases are updated, with the billing result and the purchases. */
interface PurchasesListener {
    fun onPurchasesUpdated(storeTransaction: BillingOutcome, purchasesError: List<*>)
}
