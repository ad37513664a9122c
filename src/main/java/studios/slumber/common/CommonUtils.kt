/*
 * Sends one user ID to each integrated service. It logs the user into the purchases SDK, where
 * errors go through filterAndLogErrors and a successful result is ignored. It then tags AppsFlyer,
 * only when the caller says it is integrated, and also Crashlytics, Analytics and Bugsnag with the
 * same ID.
 */
package studios.slumber.common

import com.appsflyer.AppsFlyerLib
import com.bugsnag.android.Bugsnag
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.crashlytics
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.LogInCallback
import studios.slumber.common.extensions.filterAndLogErrors

object CommonUtils {
    fun updateUserId(userId: String, isAppsFlyerIntegrated: Boolean) {
        // The login runs asynchronously, so the other services are tagged without waiting for it
        // to finish.
        Purchases.sharedInstance.logIn(userId, object : LogInCallback {
            override fun onError(error: PurchasesError) {
                error.filterAndLogErrors()
            }
            override fun onReceived(customerInfo: CustomerInfo, created: Boolean) {}
        })
        if (isAppsFlyerIntegrated) { AppsFlyerLib.getInstance().setCustomerUserId(userId) }
        Firebase.crashlytics.setUserId(userId)
        Firebase.analytics.setUserId(userId)
        Bugsnag.setUser(userId, null, null)
    }
}
