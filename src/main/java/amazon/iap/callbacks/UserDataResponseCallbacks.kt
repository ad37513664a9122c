/*
 * Gives code holding a UserDataResponseListener a static entry point for the product-data,
 * purchase and purchase-updates responses, and drops all three. The dispatch methods have empty
 * bodies, and each forward method only passes its listener and response to the matching dispatch
 * method, so no listener is ever called. The file-level suppressions let the code name listener
 * types it could otherwise not reach.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package amazon.iap.callbacks

import com.amazon.device.iap.model.ProductDataResponse
import com.amazon.device.iap.model.PurchaseResponse
import com.amazon.device.iap.model.PurchaseUpdatesResponse
import com.revenuecat.purchases.amazon.listener.UserDataResponseListener

// No-op handlers for the responses this listener ignores; they only require a response.
object UserDataResponseCallbacks {
    /**
     * Passing null as the listener is harmless because the body is empty.
     */
    @JvmStatic
    fun dispatchProductDataResponse(
        listener: UserDataResponseListener?,
        response: ProductDataResponse,
    ) {
    }

    @JvmStatic
    fun dispatchPurchaseResponse(
        listener: UserDataResponseListener?,
        response: PurchaseResponse,
    ) {
    }

    @JvmStatic
    fun dispatchPurchaseUpdatesResponse(
        listener: UserDataResponseListener?,
        response: PurchaseUpdatesResponse,
    ) {
    }

    @JvmStatic
    fun forwardProductDataResponse(
        listener: UserDataResponseListener?,
        response: ProductDataResponse,
    ) {
        dispatchProductDataResponse(listener, response)
    }

    @JvmStatic
    fun forwardPurchaseResponse(
        listener: UserDataResponseListener?,
        response: PurchaseResponse,
    ) {
        dispatchPurchaseResponse(listener, response)
    }

    @JvmStatic
    fun forwardPurchaseUpdatesResponse(
        listener: UserDataResponseListener?,
        response: PurchaseUpdatesResponse,
    ) {
        dispatchPurchaseUpdatesResponse(listener, response)
    }
}
