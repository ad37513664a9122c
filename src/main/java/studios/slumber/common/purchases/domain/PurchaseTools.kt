/*
 * Wraps the RevenueCat Purchases SDK for the app: one-time setup with a user id, attaching
 * AppsFlyer, Firebase and campaign attribution, and fetching customer info, offerings and
 * products, buying, restoring and syncing. configure must run before the other SDK calls, because
 * they go through Purchases.sharedInstance. getCustomerInfo, restorePurchases and syncPurchases
 * check Purchases.isConfigured first; the other methods do not check. Results come back
 * asynchronously through the optional PurchaseEventListener as PurchaseResult variants.
 * Entitlement checks all key on a caller-supplied entitlement id through getActiveEntitlementInfo,
 * and SDK errors are logged via filterAndLogErrors, or filterAndLogSyncErrors for attribute syncs.
 */
package studios.slumber.common.purchases.domain

import android.app.Activity
import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.revenuecat.purchases.CacheFetchPolicy
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.interfaces.GetStoreProductsCallback
import com.revenuecat.purchases.interfaces.PurchaseCallback
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.interfaces.SyncPurchasesCallback
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.syncAttributesAndOfferingsIfNeededWith
import studios.slumber.common.Logger
import studios.slumber.common.extensions.filterAndLogErrors
import studios.slumber.common.extensions.filterAndLogSyncErrors

/**
 * Holds no fields of its own; all purchase state lives inside the SDK singleton.
 */
object PurchaseTools {

    /**
     * Copies AppsFlyer conversion data into RevenueCat attribution. A null map sets nothing
     * through the dedicated setters and sends an empty attribute map. Any exception is caught and
     * logged without a context.
     */
    fun addAppsFlyerCampaignAttributes(data: Map<String, String>?) {
        try {
            data.toString()
            val map = mutableMapOf<String, String>()

            // These five keys go to the SDK's dedicated attribution setters under their AppsFlyer
            // names; a missing key leaves the matching setter uncalled.
            data?.get("media_source")?.let { mediaSource ->
                Purchases.sharedInstance.setMediaSource(mediaSource)
            }
            data?.get("campaign")?.let { campaign ->
                Purchases.sharedInstance.setCampaign(campaign)
            }
            data?.get("adgroup")?.let { adGroup ->
                Purchases.sharedInstance.setAdGroup(adGroup)
            }
            data?.get("af_ad")?.let { ad ->
                Purchases.sharedInstance.setAd(ad)
            }
            data?.get("af_keywords")?.let { keyword ->
                Purchases.sharedInstance.setKeyword(keyword)
            }

            // The remaining keys become custom attributes. af_ad_id is stored as ad_id and
            // af_siteid as siteid, and the others keep their names, so {"af_ad_id":"42"} yields
            // {"ad_id":"42"}.
            data?.get("campaign_id")?.let { id ->
                map["campaign_id"] = id
            }
            data?.get("adgroup_id")?.let { id ->
                map["adgroup_id"] = id
            }
            data?.get("af_ad_id")?.let { id ->
                map["ad_id"] = id
            }
            data?.get("adset")?.let { s ->
                map["adset"] = s
            }
            data?.get("adset_id")?.let { id ->
                map["adset_id"] = id
            }
            data?.get("af_siteid")?.let { id ->
                map["siteid"] = id
            }
            data?.get("click_time")?.let { id ->
                map["click_time"] = id
            }
            data?.get("install_time")?.let { id ->
                map["install_time"] = id
            }
            // Only keys present in data are in the map, so absent values are never sent as blanks.
            Purchases.sharedInstance.setAttributes(map)
            // Pushes the attributes just set; a sync error is only logged, and success needs no
            // action.
            Purchases.sharedInstance.syncAttributesAndOfferingsIfNeededWith(
                onError = { error ->
                    error.toString()
                    error.filterAndLogSyncErrors()
                },
                onSuccess = {}
            )
        } catch (e: Exception) {
            Logger.logError(e, null)
        }
    }

    /**
     * Runs once per process: when the SDK is already configured it returns at once, so a later
     * call with another key or user id has no effect.
     */
    fun configure(context: Context, configuration: PurchaseConfig, dataRepository: ISyncPurchaseRepository) {
        if (Purchases.isConfigured) {
            return
        }
        // The SDK user id comes from the repository, so purchases are tied to that id rather than
        // an anonymous one.
        val configBuilder = PurchasesConfiguration.Builder(context, configuration.revenueCatKey)
            .appUserID(dataRepository.getUserId())
            .build()
        val purchases = Purchases.configure(configBuilder)
        purchases.collectDeviceIdentifiers()

        // AppsFlyer linking happens only when the config enables it and a non-blank AppsFlyer UID
        // is available.
        if (configuration.isAppsFlyerIntegrated) {
            val appsflyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(context)
            if (appsflyerId.isNullOrBlank()) {
                // With a null or blank UID, AppsFlyerUIDNotSet is logged with the context and no
                // AppsFlyer ID is sent.
                Logger.logError(SlumberPurchaseError.AppsFlyerUIDNotSet.error, context)
            } else {
                // Clears the ID and syncs, and only after that sync succeeds sets the real UID and
                // syncs again. If the first sync fails, the ID stays cleared.
                purchases.setAppsflyerID(null)
                purchases.syncAttributesAndOfferingsIfNeededWith(
                    onError = { error ->
                        error.toString()
                        error.filterAndLogSyncErrors()
                    },
                    onSuccess = {
                            _ ->
                        purchases.setAppsflyerID(appsflyerId)
                        purchases.syncAttributesAndOfferingsIfNeededWith(
                            onError = { error ->
                                error.toString()
                                error.filterAndLogSyncErrors()
                            },
                            onSuccess = {}
                        )
                    }
                )
            }
        }

        // The Firebase instance id arrives asynchronously, so it is attached whenever the task
        // succeeds, possibly after configure has returned; on failure nothing is set.
        val analytics = Firebase.analytics
        analytics.appInstanceId
            .addOnSuccessListener { appInstanceId: String? ->
                purchases.setFirebaseAppInstanceID(appInstanceId)
            }
    }

    /**
     * Returns the active entitlement with the given id, or null if it is not active.
     */
    fun getActiveEntitlementInfo(customerInfo: CustomerInfo, id: String): EntitlementInfo? {
        return customerInfo.entitlements.active[id]
    }

    /**
     * Whether the entitlement with the given id is active for the user.
     */
    fun isEntitlementActive(customerInfo: CustomerInfo, id: String) =
        getActiveEntitlementInfo(customerInfo, id) != null

    /**
     * Reports whether the given entitlement is active. ignoreCache true forces a network fetch;
     * false lets the SDK answer from its cache.
     */
    fun getCustomerInfo(ignoreCache: Boolean, fullAccessEntitlementId: String, eventListener: PurchaseEventListener?) {
        if (!Purchases.isConfigured) {
            Logger.logError(SlumberPurchaseError.NotConfigured.error, null)
            // Unlike restorePurchases, an unconfigured SDK here is both logged and reported to the
            // listener.
            eventListener?.onResult(PurchaseResult.Fail(SlumberPurchaseError.NotConfigured))
            return
        }
        val fetchPolicy = if (ignoreCache) CacheFetchPolicy.FETCH_CURRENT else CacheFetchPolicy.CACHED_OR_FETCHED
        Purchases.sharedInstance.getCustomerInfo(fetchPolicy,
            callback =
            object : ReceiveCustomerInfoCallback {
                override fun onError(error: PurchasesError) {
                    eventListener?.onResult(PurchaseResult.PurchaseFail(error))
                    error.filterAndLogErrors()
                }

                override fun onReceived(customerInfo: CustomerInfo) {
                    // A missing entitlement gives a null info and an isActive flag of false.
                    val activeEntitlementInfo = getActiveEntitlementInfo(customerInfo, fullAccessEntitlementId)
                    eventListener?.onResult(
                        PurchaseResult.Entitlement(
                            activeEntitlementInfo,
                            activeEntitlementInfo?.isActive ?: false
                        )
                    )
                    customerInfo.entitlements.active.keys.joinToString()
                }
            })
    }

    /**
     * shouldLogError only silences logging; the listener still receives PurchaseFail on error.
     */
    fun getOfferings(eventListener: PurchaseEventListener?, shouldLogError: Boolean = true) {
        Purchases.sharedInstance.getOfferingsWith(
            onError = { error ->
                eventListener?.onResult(PurchaseResult.PurchaseFail(error))
                if (shouldLogError) {
                    error.filterAndLogErrors()
                }
            },
            onSuccess = { offerings ->
                eventListener?.onResult(PurchaseResult.OfferingList(offerings))
                offerings.all.keys.joinToString()
            })
    }

    /**
     * Starts a store purchase for the product. A null product makes the call a no-op, and the
     * listener hears nothing.
     */
    fun purchase(storeProduct: StoreProduct?, activity: Activity, fullAccessEntitlementId: String, eventListener: PurchaseEventListener?) {
        if (storeProduct != null) {
            val purchaseParams = PurchaseParams.Builder(activity, storeProduct).build()
            Purchases.sharedInstance.purchase(
                purchaseParams,
                object : PurchaseCallback {
                    override fun onCompleted(storeTransaction: StoreTransaction, customerInfo: CustomerInfo) {
                        // A finished transaction still counts as a failure unless it left the
                        // given entitlement active. For example, a product that grants another
                        // entitlement yields PurchaseFail(null).
                        val isPremiumPurchased = getActiveEntitlementInfo(customerInfo, fullAccessEntitlementId) != null
                        if (isPremiumPurchased) {
                            eventListener?.onResult(PurchaseResult.PurchaseSuccess(storeTransaction, customerInfo))
                        } else {
                            eventListener?.onResult(PurchaseResult.PurchaseFail(null))
                        }
                        storeTransaction.orderId
                    }

                    override fun onError(error: PurchasesError, userCancelled: Boolean) {
                        // No listener result for an already-running purchase or a user cancel.
                        // Every other error becomes PurchaseFail.
                        if (error.code != PurchasesErrorCode.OperationAlreadyInProgressError) {
                            if (userCancelled) {
                            } else {
                                eventListener?.onResult(PurchaseResult.PurchaseFail(error))
                            }
                        }
                        // Runs for every error, including cancels and in-progress errors.
                        error.filterAndLogErrors()
                    }
                }
            )
        }
    }

    fun getProducts(productIds: List<String>, eventListener: PurchaseEventListener?) {
        Purchases.sharedInstance.getProducts(
            productIds = productIds.map {
                // Only the text before the first colon is sent, so "monthly:base" is queried as
                // "monthly". An id without a colon passes unchanged.
                it.split(":")[0]
            },
            callback = object : GetStoreProductsCallback {
                override fun onError(error: PurchasesError) {
                    eventListener?.onResult(PurchaseResult.PurchaseFail(error))
                    error.filterAndLogErrors()
                }

                override fun onReceived(storeProducts: List<StoreProduct>) {
                    eventListener?.onResult(PurchaseResult.ProductList(storeProducts))
                    storeProducts.joinToString { product -> product.id }
                }
            }
        )
    }

    /**
     * Looks up one product by the part of its id before the first colon. Not-found cases are
     * reported with the full id as given.
     */
    fun getProduct(productId: String, eventListener: PurchaseEventListener?) {
        Purchases.sharedInstance.getProducts(
            productIds = listOf(productId.split(":")[0]),
            callback =

            object : GetStoreProductsCallback {
                override fun onError(error: PurchasesError) {
                    // The store's not-available error is translated to ProductIdNotFound, so
                    // callers can treat it the same as an empty result.
                    if (error.code == PurchasesErrorCode.ProductNotAvailableForPurchaseError) {
                        eventListener?.onResult(PurchaseResult.Fail(SlumberPurchaseError.ProductIdNotFound(productId)))
                    } else {
                        eventListener?.onResult(PurchaseResult.PurchaseFail(error))
                    }
                    error.filterAndLogErrors()
                }

                override fun onReceived(storeProducts: List<StoreProduct>) {
                    // An empty result also maps to ProductIdNotFound. Any products beyond the
                    // first are dropped.
                    val product = storeProducts.firstOrNull()
                    if (product != null) {
                        eventListener?.onResult(PurchaseResult.ProductList(listOf(product)))
                        product.id
                    } else {
                        eventListener?.onResult(PurchaseResult.Fail(SlumberPurchaseError.ProductIdNotFound(productId)))
                    }
                }
            })
    }

    /**
     * When the SDK is not configured this only logs, and the listener gets no result.
     */
    fun restorePurchases(eventListener: PurchaseEventListener?, fullAccessEntitlementId: String) {
        if (!Purchases.isConfigured) {
            Logger.logError(SlumberPurchaseError.NotConfigured.error, null)
            return
        }
        Purchases.sharedInstance.restorePurchases(
            object : ReceiveCustomerInfoCallback {
                override fun onError(error: PurchasesError) {
                    eventListener?.onResult(PurchaseResult.RestoreFail(error))
                    error.filterAndLogErrors()
                }

                override fun onReceived(customerInfo: CustomerInfo) {
                    // A restore that succeeds but leaves the given entitlement inactive is
                    // reported as RestoreFail(null).
                    if (isEntitlementActive(customerInfo, fullAccessEntitlementId)) {
                        eventListener?.onResult(PurchaseResult.RestoreSuccess(customerInfo))
                    } else {
                        eventListener?.onResult(PurchaseResult.RestoreFail(null))
                    }
                    customerInfo.entitlements.active.map { item -> item.key }.joinToString()
                }
            }
        )
    }

    /**
     * Asks the SDK to sync store purchases without notifying any listener. Errors and the
     * unconfigured case are only logged, and the returned customer info is ignored.
     */
    fun syncPurchases() {
        if (Purchases.isConfigured) {
            Purchases.sharedInstance.syncPurchases(object : SyncPurchasesCallback {
                override fun onError(error: PurchasesError) {
                    error.filterAndLogErrors()
                }

                override fun onSuccess(customerInfo: CustomerInfo) {
                }
            })
        } else {
            Logger.logError(SlumberPurchaseError.NotConfigured.error, null)
        }
    }
}
