/*
 * Gives code holding a ProductDataResponseListener a static entry point for the purchase,
 * purchase-updates and user-data responses, and drops all three. Each dispatch method has an empty
 * body, and each forward method only passes its arguments on to the matching dispatch method, so
 * forwarding does nothing either. The file-level suppressions let the code name listener types it
 * could otherwise not reach.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package amazon.iap.callbacks

import com.amazon.device.iap.model.PurchaseResponse
import com.amazon.device.iap.model.PurchaseUpdatesResponse
import com.amazon.device.iap.model.UserDataResponse
import com.revenuecat.purchases.amazon.listener.ProductDataResponseListener

// No-op handlers for the responses this listener ignores; they only require a response.
object ProductDataResponseCallbacks {
    /**
     * A null listener is accepted because neither parameter is ever read.
     */
    @JvmStatic
    fun dispatchPurchaseResponse(
        listener: ProductDataResponseListener?,
        response: PurchaseResponse,
    ) {
    }

    @JvmStatic
    fun dispatchPurchaseUpdatesResponse(
        listener: ProductDataResponseListener?,
        response: PurchaseUpdatesResponse,
    ) {
    }

    @JvmStatic
    fun dispatchUserDataResponse(
        listener: ProductDataResponseListener?,
        response: UserDataResponse,
    ) {
    }

    @JvmStatic
    fun forwardPurchaseResponse(
        listener: ProductDataResponseListener?,
        response: PurchaseResponse,
    ) {
        dispatchPurchaseResponse(listener, response)
    }

    @JvmStatic
    fun forwardPurchaseUpdatesResponse(
        listener: ProductDataResponseListener?,
        response: PurchaseUpdatesResponse,
    ) {
        dispatchPurchaseUpdatesResponse(listener, response)
    }

    @JvmStatic
    fun forwardUserDataResponse(
        listener: ProductDataResponseListener?,
        response: UserDataResponse,
    ) {
        dispatchUserDataResponse(listener, response)
    }
}
