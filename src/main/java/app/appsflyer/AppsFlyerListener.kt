/*
 * Receives attribution callbacks from the AppsFlyer SDK and applies any google_play_sku they
 * carry. The value is hex-decoded through the helper and stored in its promoStore, and then every
 * registered MainActivity is asked to recheck its onboarding paywall. Failures are logged and
 * reported unless AppsFlyerHelper.isIgnorableError treats them as ignorable.
 */
package app.appsflyer

import android.content.Context
import android.util.Log
import com.appsflyer.AppsFlyerConversionListener

import com.renrivel.whitenoise.MainActivity
import studios.slumber.common.Logger

class AppsFlyerListener(private val helper: AppsFlyerHelper) : AppsFlyerConversionListener {

    override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
        //Parse and save promotional sku from deep link
        val sku = if (attributionData?.containsKey("google_play_sku") == true)
            attributionData["google_play_sku"]
        else
            null

        sku?.let {
            val decodedSku = helper.decodeHexSku(it)
            helper.promoStore.setPromoSku(helper.decodeHexSku(it))

            helper.activities.values.forEach {
                    activity ->
                (activity as MainActivity).checkOnboardingPaywall() }
        }
    }

    override fun onAttributionFailure(errorMessage: String?) {
        // The code is passed as null, so only the message-based rules of isIgnorableError can
        // suppress a report.
        if(!AppsFlyerHelper.isIgnorableError(null, errorMessage)) {
            Log.e("AppsFlyerHelper", "onAttributionFailure: $errorMessage")
            Logger.logError(Throwable("onAttributionFailure: $errorMessage"), helper.application)
        }
    }

    override fun onConversionDataFail(errorMessage: String?) {
        if(!AppsFlyerHelper.isIgnorableError(null, errorMessage)) {
            Log.e("AppsFlyerHelper", "onConversionDataFail: $errorMessage")
            Logger.logError(Throwable("onConversionDataFail: $errorMessage"), helper.application)
        }
    }

    override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
        if (conversionData == null) return

        val prefs = helper.application.getSharedPreferences("com.renrivel.whitenoise.preference_file_key", Context.MODE_PRIVATE)

        val isUserBeta = prefs.getBoolean("userWasBetaKey", false)

        var promoOpenedTimestamp = prefs.getLong("deepLinkPromoOpenedTimestampKey", -1L)
        val expireTimestamp = prefs.getLong("messagingPromoExpireTimestampKey", -1L)

        // A missing timestamp defaults to -1 and counts as not opened. So the attributed SKU is
        // used only when the key is present and no positive opened timestamp is stored.
        var useSku=false

        // A promo link that was already opened takes precedence over the attributed sku
        if (promoOpenedTimestamp <= 0 && conversionData.containsKey("google_play_sku")) {
            useSku = true
        }

        if (useSku) {
            // A non-string value casts to null, so nothing is applied.
            val sku: String? = conversionData["google_play_sku"] as? String
            sku?.let {
                val decodedSku = helper.decodeHexSku(it)
                helper.promoStore.setPromoSku(helper.decodeHexSku(it))

                helper.activities.values.forEach { activity ->
                    (activity as MainActivity).checkOnboardingPaywall()
                }
            }
        }
    }
}
