package app.dialog

import android.app.Activity
import android.widget.Toast
import com.renrivel.whitenoise.R
import studios.slumber.common.purchases.domain.PurchaseResult
import studios.slumber.common.purchases.domain.SlumberPurchaseError

/**
 * Tells the user the outcome of a purchase or restore. Results that only carry data (offerings,
 * products, entitlement) show nothing; a missing activity shows nothing.
 */
object PurchaseResultHandler {

    fun handle(result: PurchaseResult, activity: Activity?) {
        if (activity == null || activity.isFinishing) return
        val message: String = when (result) {
            is PurchaseResult.PurchaseSuccess, is PurchaseResult.RestoreSuccess ->
                activity.getString(R.string.PURCHASE_RESULT_FULL_ACCESS)
            is PurchaseResult.Fail -> when (result.error) {
                SlumberPurchaseError.NoPriorPurchaseFound -> activity.getString(R.string.PURCHASE_RESULT_NOTHING_TO_RESTORE)
                is SlumberPurchaseError.ProductIdNotFound -> activity.getString(R.string.PURCHASE_RESULT_PRODUCT_NOT_AVAILABLE)
                else -> activity.getString(R.string.PURCHASE_RESULT_FAILED, result.error.error.message.orEmpty())
            }
            is PurchaseResult.PurchaseFail ->
                activity.getString(R.string.PURCHASE_RESULT_FAILED, result.error?.message.orEmpty())
            // A restore that succeeds without the entitlement comes with no error; a store error
            // is named after the message.
            is PurchaseResult.RestoreFail -> activity.getString(R.string.PURCHASE_RESULT_NOTHING_TO_RESTORE) +
                (result.error?.let { " (${it.message})" } ?: "")
            is PurchaseResult.Entitlement, is PurchaseResult.OfferingList, is PurchaseResult.ProductList -> return
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }
}
