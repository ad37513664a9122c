/*
 * Gives code holding a PurchaseResponseListener a static entry point for the product-data,
 * purchase-updates and user-data responses, and drops all three. Each dispatch method is empty,
 * and each forward method only hands its listener and response to the matching dispatch method, so
 * nothing is delivered. The file-level suppressions let the code name listener types it could
 * otherwise not reach.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package amazon.iap.callbacks

import com.amazon.device.iap.model.ProductDataResponse
import com.amazon.device.iap.model.PurchaseUpdatesResponse
import com.amazon.device.iap.model.UserDataResponse
import com.revenuecat.purchases.amazon.listener.PurchaseResponseListener

// No-op handlers for the responses this listener ignores; they only require a response.
object PurchaseResponseCallbacks {
    /**
     * Neither parameter is read, so a null listener is fine.
     */
    @JvmStatic
    fun dispatchProductDataResponse(
        listener: PurchaseResponseListener?,
        response: ProductDataResponse,
    ) {
    }

    @JvmStatic
    fun dispatchPurchaseUpdatesResponse(
        listener: PurchaseResponseListener?,
        response: PurchaseUpdatesResponse,
    ) {
    }

    @JvmStatic
    fun dispatchUserDataResponse(
        listener: PurchaseResponseListener?,
        response: UserDataResponse,
    ) {
    }

    @JvmStatic
    fun forwardProductDataResponse(
        listener: PurchaseResponseListener?,
        response: ProductDataResponse,
    ) {
        dispatchProductDataResponse(listener, response)
    }

    @JvmStatic
    fun forwardPurchaseUpdatesResponse(
        listener: PurchaseResponseListener?,
        response: PurchaseUpdatesResponse,
    ) {
        dispatchPurchaseUpdatesResponse(listener, response)
    }

    @JvmStatic
    fun forwardUserDataResponse(
        listener: PurchaseResponseListener?,
        response: UserDataResponse,
    ) {
        dispatchUserDataResponse(listener, response)
    }
}
