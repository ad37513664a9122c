/*
 * Routes incoming deep-link intents to in-app actions and shares promo and attribution results
 * with every registered host. handleDeepLink reads the intent's host and path segments and stores
 * the destination in pendingTarget. Unless told not to, it also pushes that destination to each
 * MainActivity held in activities. AppsFlyerListener uses the same activities map and promoStore
 * to apply promo SKUs. decodeHexSku turns a hex-encoded SKU into text before it is saved.
 */
package app.appsflyer

import android.app.Application
import android.content.Intent
import android.util.Log
import android.widget.Toast
import app.prefs.AppPreferences
import com.renrivel.whitenoise.MainActivity
import com.renrivel.whitenoise.R
import studios.slumber.common.Logger
import studios.slumber.common.extensions.openPlayStore
import java.util.concurrent.ConcurrentHashMap

class AppsFlyerHelper(val application: Application) {

    val promoStore = AppPreferences(application)
    var pendingTarget: DeepLinkTarget? = null

    /**
     * Every value is cast to MainActivity when hosts are notified, so a value of any other type
     * throws ClassCastException.
     */
    val activities = ConcurrentHashMap<Any, Any>()

    val listener = AppsFlyerListener(this)

    companion object {

        // Codes 10 and 40 and the session-timeout message are always ignored. A host-resolution or
        // connect failure is ignored only when the message names one of the three listed domains,
        // so the same failure for another host is reported.
        fun isIgnorableError(code: Int?, message: String?): Boolean {
            val netIgnoreErrors = listOf("launches.appsflyersdk.com", "conversions.appsflyersdk.com", "cdn-settings.appsflyersdk.com")

            return when {
                code == 40 || code == 10 -> true
                message?.contains("Event timeout. Check 'minTimeBetweenSessions' param") == true -> true
                message?.contains("Unable to resolve host") == true || message?.contains("Failed to connect to") == true ->
                    netIgnoreErrors.any { domain ->  message.contains(domain) }
                else -> false
            }
        }
    }

    /**
     * The URI host picks the action and the path segments supply its argument. With dontNotify
     * true only pendingTarget is recorded, although a discount link still notifies hosts.
     */
    fun handleDeepLink(intent: Intent, dontNotify: Boolean=false) {
        val deepLink = intent.data
        val segs = deepLink?.pathSegments
        val path = (intent.data?.host)

        path?.let { p ->
            when (p) {
                "tab" -> {
                    // An unknown or missing segment yields null, which leaves pendingTarget as it
                    // was and notifies no host.
                    when (segs?.getOrNull(0)) {
                        "sounds" -> R.id.navigation_sounds
                        "mixes" -> R.id.navigation_mix
                        "controls" -> R.id.navigation_controls
                        "settings" -> R.id.navigation_settings
                        else -> null
                    }?.let {
                        pendingTarget = TabDeepLink(it)
                        if(!dontNotify) {
                            activities.values.forEach { activity ->
                                (activity as MainActivity).selectBottomTab(it)
                            }
                        }
                    }
                }

                "play" -> {
                    // A missing, non-numeric or out-of-range segment becomes 0. So play/42 plays
                    // sound 42, while play/abc or play/-3 falls back to the sounds tab.
                    val sid = runCatching {
                        segs?.getOrNull(0)?.toLong()
                    }.getOrNull() ?: 0L

                    if (sid > 0) {
                        pendingTarget = ContentDeepLink(sid)
                        if(!dontNotify) {
                            activities.values.forEach { activity ->
                                (activity as MainActivity).selectAndPlaySound(sid)
                            }
                        }
                    } else {
                        val t = TabDeepLink(R.id.navigation_sounds)
                        pendingTarget = t

                        if(!dontNotify) {
                            val nid = t.resourceId
                            activities.values.forEach { activity ->
                                (activity as MainActivity).selectBottomTab(nid)
                            }
                        }
                    }
                }

                "review" -> {
                    application.openPlayStore("com.renrivel.whitenoise", null)
                }

                "discount" -> {
                    val key = segs?.getOrNull(0) ?: ""
                    // Only discount/premium/<hex sku> acts. The decoded SKU is saved and hosts
                    // recheck the paywall even when dontNotify is set.
                    if (key == "premium") {
                        val sku = segs?.getOrNull(1)
                        sku?.let {
                            val decodedSku = decodeHexSku(it)
                            promoStore.setPromoSku(decodedSku)

                            activities.values.forEach { activity ->
                                (activity as MainActivity).checkOnboardingPaywall()
                            }
                        }
                    }
                }
            }

            // Runs for any host value, including unrecognised ones, and logs whatever target is
            // current, which may have been set by an earlier link.
            Logger.leaveTrace("Deep link executed! $pendingTarget")
        }
    }

    /**
     * Each pair of hex digits becomes one character with that code, so a 6-digit string yields 3
     * characters. An odd length shows an error toast and returns an empty string. A non-hex pair
     * makes toInt throw NumberFormatException out of this method.
     */
    fun decodeHexSku(value: String): String {

        if (value.length % 2 != 0) {
            Log.e("AppsFlyerHelper", "Invalid value, cannot parse SKU from hex string!")
            Toast.makeText(application, application.getString(R.string.PROMOTION_ERROR_MESSAGE), Toast.LENGTH_LONG).show()
            return ""
        }

        var output: StringBuilder = StringBuilder("")

        var n: Int = 0
        while (n + 2 <= value.length) {
            val subString = value.substring(n, n + 2)
            val ints: Int = subString.toInt(16)
            output.append(ints.toChar())
            subString.toInt(16)
            n += 2
        }
        return output.toString()
    }

    // Names under which the app's start reaches this router (appComponent(context).router).
    val hosts: ConcurrentHashMap<Any, Any> get() = activities

    var currentTarget: DeepLinkTarget?
        get() = pendingTarget
        set(value) { pendingTarget = value }

    /** The first intent (from onCreate) only records its target; later ones also notify the hosts. */
    fun handleIntent(intent: Intent, first: Boolean) = handleDeepLink(intent, first)
}
