/*
 * Gives code holding a PurchaseUpdatesResponseListener a static entry point for the product-data,
 * purchase and user-data responses, and drops all three. Every dispatch method has an empty body,
 * and every forward method only calls its same-typed dispatch method with unchanged arguments, so
 * a forwarded response reaches nothing. The file-level suppressions let the code name listener
 * types it could otherwise not reach.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package amazon.iap.callbacks

import com.amazon.device.iap.model.ProductDataResponse
import com.amazon.device.iap.model.PurchaseResponse
import com.amazon.device.iap.model.UserDataResponse
import com.revenuecat.purchases.amazon.listener.PurchaseUpdatesResponseListener

// No-op handlers for the responses this listener ignores; they only require a response.
object PurchaseUpdatesResponseCallbacks {
    /**
     * The listener may be null because the body never touches it.
     */
    @JvmStatic
    fun dispatchProductDataResponse(
        listener: PurchaseUpdatesResponseListener?,
        response: ProductDataResponse,
    ) {
    }

    @JvmStatic
    fun dispatchPurchaseResponse(
        listener: PurchaseUpdatesResponseListener?,
        response: PurchaseResponse,
    ) {
    }

    @JvmStatic
    fun dispatchUserDataResponse(
        listener: PurchaseUpdatesResponseListener?,
        response: UserDataResponse,
    ) {
    }

    @JvmStatic
    fun forwardProductDataResponse(
        listener: PurchaseUpdatesResponseListener?,
        response: ProductDataResponse,
    ) {
        dispatchProductDataResponse(listener, response)
    }

    @JvmStatic
    fun forwardPurchaseResponse(
        listener: PurchaseUpdatesResponseListener?,
        response: PurchaseResponse,
    ) {
        dispatchPurchaseResponse(listener, response)
    }

    @JvmStatic
    fun forwardUserDataResponse(
        listener: PurchaseUpdatesResponseListener?,
        response: UserDataResponse,
    ) {
        dispatchUserDataResponse(listener, response)
    }
}
