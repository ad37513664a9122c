/*
 * Keeps purchase state for the UI in LiveData, using RevenueCat, the sync repository and
 * CommonGlobal as sources. configureIfNecessary sets up the SDK once, pulls cached items, restores
 * purchases and loads offerings. Purchases, restores and entitlement queries all end in
 * updateFullAccess, which adds or removes FullAccess from the acquired set. The acquiredItems
 * mapping then sets hasFullAccessMutable, and the hasFullAccess mapping writes CommonGlobal and
 * the repository cache. The mapping side effects run only while the public LiveData are observed.
 * Offer loading retries up to ten attempts, or waits on a network callback while offline.
 */
package studios.slumber.common.purchases.presentation

import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import app.core3.PurchaseConstants
import app.core3.PurchaseRepository
import com.appsflyer.AppsFlyerLib
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.PeriodType
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.interfaces.PurchaseCallback
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.StoreTransaction

import studios.slumber.common.CommonGlobal
import studios.slumber.common.Logger
import studios.slumber.common.extensions.filterAndLogErrors
import studios.slumber.common.extensions.hasFreeTrial
import studios.slumber.common.extensions.isInternetAvailable
import studios.slumber.common.extensions.launchIO
import studios.slumber.common.purchases.domain.AcquiredItem
import studios.slumber.common.purchases.domain.ISyncPurchaseRepository
import studios.slumber.common.purchases.domain.PurchaseConfig
import studios.slumber.common.purchases.domain.PurchaseEventListener
import studios.slumber.common.purchases.domain.PurchaseResult
import studios.slumber.common.purchases.domain.PurchaseTools
import studios.slumber.common.purchases.domain.SlumberPurchaseError

class PurchaseViewModel(
    private val application: Application,
    private val savedStateHandle: SavedStateHandle,
    private val configuration: PurchaseConfig,
    private val dataRepository: ISyncPurchaseRepository
): AndroidViewModel(application) {

    /**
     * The app's configuration and repository, so the activity's default factory (and
     * AndroidViewModelFactory) build the one shared model.
     */
    constructor(application: Application, savedStateHandle: SavedStateHandle) :
        this(application, savedStateHandle, PurchaseConstants.PURCHASE_CONFIG, PurchaseRepository.INSTANCE)

    /**
     * Builds an empty SavedStateHandle, so a factory that passes only the Application still
     * reaches the shared configuration and repository.
     */
    constructor(application: Application) : this(application, SavedStateHandle())

    //
    // Variables
    //

    private val connectivityManager: ConnectivityManager? by lazy {
        // Null when the service is unavailable; every use goes through ?., so registering and
        // unregistering then do nothing.
        application.getSystemService(ConnectivityManager::class.java)
    }

    /**
     * Several transport types match a network that has any one of them, so this covers Wi‑Fi or
     * cellular with internet.
     */
    private val networkRequest: NetworkRequest = NetworkRequest.Builder().apply {
        addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
    }.build()

    /**
     * Registered only when an offer load fails while offline. onAvailable starts a fresh load, and
     * loadOffers unregisters this callback first, so one reconnection triggers one reload.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: android.net.Network) {
            super.onAvailable(network)
            loadOffers()
        }

        override fun onCapabilitiesChanged(network: android.net.Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
        }

        override fun onLost(network: android.net.Network) {
            super.onLost(network)
        }
    }

    //
    // Live data
    //

    private val hasFullAccessMutable by lazy { MutableLiveData<Boolean?>(null) }
    /**
     * Seeded from the repository on first access, with an empty set in place of null, so
     * updateAcquiredItem always finds a set to copy.
     */
    private val acquiredItemsMutable by lazy {
        MutableLiveData<Set<AcquiredItem>>(dataRepository.getAcquiredItems() ?: emptySet())
    }
    private val allOffersMutable by lazy { MutableLiveData<Offerings?>(null) }
    private val currentOfferMutable by lazy { MutableLiveData<Offering?>(null) }
    private val customOfferMutable by lazy { MutableLiveData<Offering?>(null) }
    private val hasFreeTrialMutable by lazy { MutableLiveData<Boolean?>(null) }

    //
    // Live data public interface
    //

    val acquiredItems: LiveData<Set<AcquiredItem>>
        get() = acquiredItemsMutable.distinctUntilChanged().map { applyAcquiredItems(it) }

    val allOffers: LiveData<Offerings?>
        get() = allOffersMutable.distinctUntilChanged()

    /**
     * Each read of this getter builds a new mapped LiveData. applyCurrentOffer therefore runs once
     * per change for every instance that is observed, and never for an instance nobody observes.
     */
    val currentOffer: LiveData<Offering?>
        get() = currentOfferMutable.distinctUntilChanged().map { applyCurrentOffer(it) }

    val customOffer: LiveData<Offering?>
        get() = customOfferMutable.distinctUntilChanged()

    val hasFreeTrial: LiveData<Boolean?>
        get() = hasFreeTrialMutable.distinctUntilChanged()

    /**
     * The initial null is delivered too, so the first observer writes false into CommonGlobal and
     * the repository cache before any entitlement is known.
     */
    val hasFullAccess: LiveData<Boolean?>
        get() = hasFullAccessMutable.distinctUntilChanged().map { applyHasFullAccess(it) }

    //
    // Initialisers
    //

    fun configureIfNecessary(shouldForceLoadOffers: Boolean) {
        // The SDK shared instance is configured only once per process; later calls skip straight
        // to refreshing data.
        if (!Purchases.isConfigured) {
            PurchaseTools.configure(application, configuration, dataRepository)
        }
        // Cached items go out first so the UI has something to show, and the restore then corrects
        // FullAccess from the store.
        loadExternalData()
        restorePurchases(null)
        // False only loads when neither a current nor a usable custom offer is held.
        when (shouldForceLoadOffers) {
            true -> loadOffers()
            else -> reloadOffersIfNecessary()
        }
    }

    //
    // Functions
    //

    fun loadAcquiredItems(ignoreCache: Boolean = false) {
        loadExternalData()
        queryAndUpdateEntitlementStatus(ignoreCache)
    }

    fun loadOffers(retryCount: Int = 1) {
        runCatching {
            // Unregistering a callback that was never registered throws IllegalArgumentException,
            // which runCatching swallows on the usual path.
            connectivityManager?.unregisterNetworkCallback(networkCallback)
        }

        // Give up after the last retry
        if (retryCount >= 11) return

        // Attempts count from 1, and each failure while online adds one, so getOfferings runs at
        // most ten times, with true passed only on the tenth. A call starting at 0 makes one
        // attempt and no retries, because the retry branch needs retryCount > 0.
        PurchaseTools.getOfferings(
            object : PurchaseEventListener {
                override fun onResult(result: PurchaseResult) {
                    when {
                        result is PurchaseResult.OfferingList -> {
                            // postValue lands later on the main thread, after the current and
                            // custom values below, which are set immediately.
                            allOffersMutable.postValue(result.values)
                            // The repository's custom id selects from all offerings. If the id is
                            // set but missing, for example "x" absent from all, current becomes
                            // null, and there is no fallback because also returns the non-null id.
                            // The SDK current is used only when no id is stored.
                            if (configuration.useCustomAsCurrent) {
                                dataRepository.getCustomOffer()?.also {
                                    currentOfferMutable.value = result
                                        .values.all[it]
                                } ?: result
                                    .values.current?.also {
                                        currentOfferMutable.value = it
                                    }
                                customOfferMutable.value = null
                            } else {
                                // A missing SDK current leaves the previous current offer in
                                // place.
                                result.values.current?.also {
                                    currentOfferMutable.value = it
                                }
                                // Null when no id is stored or the id is absent from the loaded
                                // offerings.
                                dataRepository.getCustomOffer()?.also {
                                    customOfferMutable.value = result
                                        .values.all[it]
                                } ?: run {
                                    customOfferMutable.value = null
                                }
                            }
                        }
                        // Only PurchaseFail is handled; other failure results end loading without
                        // a retry.
                        result is PurchaseResult.PurchaseFail -> {
                            when {
                                // Wait for the network to come back before loading again
                                !application.isInternetAvailable() -> {
                                    connectivityManager?.registerNetworkCallback(
                                        networkRequest,
                                        networkCallback
                                    )
                                }
                                retryCount > 0 -> {
                                    // The next attempt runs in a new coroutine in viewModelScope,
                                    // so it is cancelled when the model is cleared.
                                    viewModelScope.launchIO {
                                        loadOffers(retryCount + 1)
                                    }
                                }
                            }
                        }
                    }
                }
            },
            retryCount == 10
        )
    }

    fun purchase(
        storeProduct: StoreProduct?,
        activity: Activity,
        eventListener: PurchaseEventListener?
    ) {
        // A null product returns without calling the listener.
        if (storeProduct == null) return
        Purchases.sharedInstance.purchase(
            PurchaseParams.Builder(activity, storeProduct).build(),
            object : PurchaseCallback {
                override fun onCompleted(storeTransaction: StoreTransaction, customerInfo: CustomerInfo) {
                    // A purchase counts as a success only when the configured full-access
                    // entitlement is active in the returned customer info.
                    val activeEntitlementInfo = PurchaseTools.getActiveEntitlementInfo(
                        customerInfo,
                        configuration.fullAccessEntitlementId
                    )
                    activeEntitlementInfo?.also {
                        CommonGlobal.purchasedProductId = it.productIdentifier
                        updateFullAccess(true)

                        eventListener?.onResult(
                            PurchaseResult.PurchaseSuccess(
                                storeTransaction,
                                customerInfo
                            )
                        )
                    } ?: run {
                        // Otherwise the status is re-queried, bypassing the cache, so FullAccess
                        // follows the server rather than this transaction.
                        queryAndUpdateEntitlementStatus(ignoreCache = true)

                        eventListener?.onResult(PurchaseResult.PurchaseFail(null))

                        Logger.logError(Throwable("Entitlement not found"), application)
                    }

                    // Runs on both paths; with no active entitlement no event is logged.
                    logTrialEventIfNecessary(activeEntitlementInfo)
                }

                override fun onError(error: PurchasesError, userCancelled: Boolean) {
                    // Cancellations and in-progress errors are not reported to the listener, but
                    // every error still goes to filterAndLogErrors.
                    if (!userCancelled &&
                        error.code != PurchasesErrorCode.OperationAlreadyInProgressError
                    ) {
                        eventListener?.onResult(PurchaseResult.PurchaseFail(error))
                    }
                    error.filterAndLogErrors()
                }
            }
        )
    }

    fun reloadOffersIfNecessary(retryCount: Int = 0) {
        // For example, with no current offer and a custom offer that is loaded but whose id the
        // repository no longer holds, this reloads.
        if (currentOfferMutable.value == null &&
            (customOfferMutable.value == null || dataRepository.getCustomOffer() == null)
        ) {
            loadOffers(retryCount)
        }
    }

    fun restorePurchases(eventListener: PurchaseEventListener?) {
        // Without configuration there is no shared instance to call, so the error is logged and
        // the listener is never called.
        if (!Purchases.isConfigured) {
            Logger.logError(SlumberPurchaseError.NotConfigured.error, application)
            return
        }

        Purchases.sharedInstance.restorePurchases(object : ReceiveCustomerInfoCallback {

            override fun onError(error: PurchasesError) {
                // A failed restore still refreshes entitlement from the server, so local
                // FullAccess does not go stale.
                queryAndUpdateEntitlementStatus(ignoreCache = true)

                eventListener?.onResult(PurchaseResult.RestoreFail(error))

                error.filterAndLogErrors()
            }

            override fun onReceived(customerInfo: CustomerInfo) {
                PurchaseTools.isEntitlementActive(customerInfo, configuration.fullAccessEntitlementId)
                    .also {
                        if (it) {
                            // Null if the entitlement disappears between the check and this
                            // lookup.
                            CommonGlobal.purchasedProductId = customerInfo.entitlements.active[
                                configuration.fullAccessEntitlementId]?.productIdentifier

                            updateFullAccess(true)

                            eventListener?.onResult(PurchaseResult.RestoreSuccess(customerInfo))
                        } else {
                            queryAndUpdateEntitlementStatus(ignoreCache = true)

                            // A restore with no active entitlement reports Fail rather than
                            // RestoreFail, which separates "nothing to restore" from a store
                            // error.
                            eventListener?.onResult(PurchaseResult.Fail(SlumberPurchaseError.NoPriorPurchaseFound))
                        }
                    }
            }
        })
    }

    /**
     * Works on a copy and assigns a new set. Adding an item that is already present gives an equal
     * set, which distinctUntilChanged compares by equals and so does not emit.
     */
    fun updateAcquiredItem(item: AcquiredItem, toAdd: Boolean) {
        // NOTE: If the value is null, there will be no item to update
        val toUpdate = acquiredItemsMutable.value?.toMutableSet() ?: return
        if (toAdd) {
            toUpdate.add(item)
        } else {
            toUpdate.remove(item)
        }
        acquiredItemsMutable.value = toUpdate
    }

    /**
     * Only the first returned product is bought; an empty list ends silently without calling the
     * listener.
     */
    fun purchase(productId: String, activity: Activity, eventListener: PurchaseEventListener?) {
        PurchaseTools.getProduct(
            productId,
            object : PurchaseEventListener {
            override fun onResult(result: PurchaseResult) {
                when (result) {
                    is PurchaseResult.ProductList -> {
                        result.storeProducts.firstOrNull()?.also { storeProduct ->
                            purchase(storeProduct, activity, eventListener)
                        }
                    }
                    is PurchaseResult.Fail, is PurchaseResult.PurchaseFail -> {
                        eventListener?.onResult(result)
                    }
                    else -> {}
                }
            }
        })
    }

    /**
     * Smart casts pick the StoreProduct or String overload; any other type, including null, is
     * ignored without a callback.
     */
    fun purchase(value: Any?, activity: Activity, eventListener: PurchaseEventListener?) {
        if (value is StoreProduct) {
            purchase(value, activity, eventListener)
            return
        }
        if (value is String) {
            purchase(value, activity, eventListener)
        }
    }

    //
    // Workers
    //

    private fun applyCurrentOffer(offering: Offering?): Offering? {
        // A null offering counts as having no free trial.
        CommonGlobal.hasFreeTrial = offering?.hasFreeTrial() == true

        CommonGlobal.currentOffer = offering

        // Set the live data observed by the android layer
        hasFreeTrialMutable.value = CommonGlobal.hasFreeTrial

        return offering
    }

    /**
     * Setting hasFullAccessMutable here is what drives the hasFullAccess chain, so FullAccess
     * state follows the acquired set only while acquiredItems is observed.
     */
    private fun applyAcquiredItems(items: Set<AcquiredItem>): Set<AcquiredItem> {
        // Set the live data observed by the android layer
        hasFullAccessMutable.value = items.contains(AcquiredItem.FullAccess)

        return items.also {
            CommonGlobal.acquiredItems = items
        }
    }

    private fun applyHasFullAccess(hasFullAccess: Boolean?): Boolean? {
        CommonGlobal.hasFullAccess = hasFullAccess == true

        // Stores false for null, so an unknown state is cached as no access.
        dataRepository.updateCachedFullAccessState(hasFullAccess == true)

        return hasFullAccess
    }

    private fun loadExternalData() {
        // A null from the repository keeps the in-memory set unchanged.
        dataRepository.getAcquiredItems()?.also {
            acquiredItemsMutable.value = it
        }
    }

    private fun logTrialEventIfNecessary(entitlement: EntitlementInfo?) {
        // Logs only for trial-period entitlements, and only when AppsFlyer is enabled in the
        // configuration.
        if (configuration.isAppsFlyerIntegrated && entitlement?.periodType == PeriodType.TRIAL) {
            AppsFlyerLib.getInstance().logEvent(
                application,
                "af_start_trial",
                mapOf("af_content_id" to entitlement?.productIdentifier)
            )
        }
    }

    private fun queryAndUpdateEntitlementStatus(ignoreCache: Boolean) {
        PurchaseTools.getCustomerInfo(
            ignoreCache,
            configuration.fullAccessEntitlementId,
            object : PurchaseEventListener {
                override fun onResult(result: PurchaseResult) {
                    // Only Entitlement results act; a null isEntitled counts as false and removes
                    // FullAccess.
                    if (result is PurchaseResult.Entitlement) {
                        updateFullAccess(result.isEntitled == true)
                    }
                }
            }
        )
    }

    private fun updateFullAccess(addFullAccess: Boolean) {
        // Reloads the repository set first, so the add or remove applies to the latest stored
        // items rather than a stale in-memory copy.
        loadExternalData()

        updateAcquiredItem(AcquiredItem.FullAccess, addFullAccess)
    }
}
