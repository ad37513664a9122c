/*
 * Gives Context helpers that read device and system state (animation scale, screen size,
 * notification icon size, country, navigation mode, network, installed packages). Others load
 * asset images, put a formatted percentage into a string resource, and open settings or store
 * pages. Each helper stands alone and reaches the platform through this Context's services and
 * resources. Most of them catch their own exceptions and answer with false, null, an empty string
 * or a fallback path, and several report the failure through Logger, so callers get a value rather
 * than a throw.
 */
package studios.slumber.common.extensions

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.TypedValue
import android.view.WindowManager
import androidx.core.net.toUri
import androidx.window.layout.WindowMetricsCalculator
import studios.slumber.common.Logger
import studios.slumber.common.model.Dimension
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.max

/**
 * The animator duration scale is 0 when animations are turned off in system settings. A missing
 * setting also defaults to 0, so it reads as disabled.
 */
fun Context.areSystemAnimationsEnabled() =
    Settings.Global.getFloat(
        this.contentResolver,
        Settings.Global.ANIMATOR_DURATION_SCALE,
        0f
    ) > 0f

/**
 * On API 30+ the size is the current window's bounds from WindowMetricsCalculator, which can be
 * smaller than the screen in multi-window. If that throws, or on older APIs, the real display size
 * from WindowManager is used instead, so the two paths can give different numbers.
 */
fun Context.getDisplayDimension(): Dimension {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        try {
            val windowMetrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
            return Dimension(windowMetrics.bounds.width(), windowMetrics.bounds.height())
        } catch (e: Exception) {
            return getDimensionUsingWindowManager()
        }
    }

    return getDimensionUsingWindowManager()
}

@Suppress("DEPRECATION")
private fun Context.getDimensionUsingWindowManager(): Dimension {
    val windowService = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    val size = Point()
    // getRealSize fills in the whole display size in pixels, including the areas under the system
    // bars.
    windowService.defaultDisplay.getRealSize(size)

    return Dimension(size.x, size.y)
}

/**
 * Pixel sizes are truncated by toInt and the larger side is returned. For example, 96.5 by 64
 * gives 96, so a square bitmap of that size covers both limits.
 */
fun Context.getNotificationBitmapSize(): Int {
    val w = resources.getDimension(android.R.dimen.notification_large_icon_width).toInt()
    val h = resources.getDimension(android.R.dimen.notification_large_icon_height).toInt()
    return max(w, h)
}

/**
 * The value is a fraction formatted for the default locale, e.g. 0.25f gives "25%" in an English
 * locale, and it is passed as the only format argument. If getString throws, for example on an
 * unknown resource id, the result is an empty string.
 */
fun Context.getStringWithPercentage(stringRes: Int, value: Float): String {
    val percentage = NumberFormat.getPercentInstance(Locale.getDefault())
        .format(value).toString()

    return try {
        return this.getString(stringRes, percentage)
    } catch (e: Exception) {
        ""
    }
}

fun Context.isGDPRUser(): Boolean {
    val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    // GSM phones use the network country, and other phone types use the SIM country, each falling
    // back to the locale when that is null or empty. ISO codes arrive lowercase, hence uppercase()
    // before the lookup.
    val country: String = if (tm.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
        tm.networkCountryIso.takeUnless { it.isNullOrEmpty() } ?: Locale.getDefault().country
    } else {
        tm.simCountryIso.takeUnless { it.isNullOrEmpty() } ?: Locale.getDefault().country
    }

    val gdrpCountries = listOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR",
        "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL",
        "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB"
    )
    // The code must be one of the 28 listed codes. For example, a network ISO of "de" becomes "DE"
    // and returns true, while an empty locale country never matches.
    return country.uppercase() in gdrpCountries
}

fun Context.isGestureNavigationMode(): Boolean {
    try {
        // The navigation mode is read from a framework integer resource looked up by name. If the
        // name is absent, getIdentifier gives 0 and getInteger throws, which is logged and
        // answered with false. Any value other than 2 also gives false.
        val resId = resources.getIdentifier(
            /*name = */"config_navBarInteractionMode",
            /*defType = */"integer",
            /*defPackage = */"android"
        )
        return resources.getInteger(resId) == /*MODE_GESTURAL*/2
    } catch (e: Exception) {
        Logger.logError(e, this)
    }
    return false
}

/**
 * A null Context, no active network or no capabilities all give false. Otherwise only Wi-Fi,
 * cellular or Ethernet transports count, so a network with only other transports is reported as
 * unavailable.
 */
fun Context?.isInternetAvailable(): Boolean {
    if (this == null) return false
    val cm = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val network = cm.activeNetwork ?: return false
    val capabilities = cm.getNetworkCapabilities(network) ?: return false
    when {
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> return true
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> return true
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> return true
    }
    return false
}

fun Context.isPackageInstalled(packageName: String): Boolean {
    return try {
        // The returned PackageInfo is discarded; only whether the lookup throws
        // NameNotFoundException matters.
        packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

fun Context.loadDrawableFromAssets(assetName: String): Drawable? {
    val drawable = try {
        // Up to API 25 the bitmap is wrapped without Resources, so no density is applied. Newer
        // APIs decode through createFromResourceStream with an empty TypedValue.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            @Suppress("DEPRECATION")
            BitmapDrawable(resources.assets
                .open(assetName).use { BitmapFactory.decodeStream(it) })
        } else {
            resources.assets.open(assetName).use { stream ->
                Drawable.createFromResourceStream(resources,
                    TypedValue(),
                    stream,
                    null)
            }
        }
    } catch (e: Exception) {
        // Any exception on the first path triggers one retry that wraps the decoded bitmap with
        // this Context's Resources. A second failure yields null.
        kotlin.runCatching {
            resources.assets.open(assetName).use { stream ->
                BitmapDrawable(resources, BitmapFactory.decodeStream(stream))
            }
        }.getOrNull()
    }

    // A null result from createFromResourceStream does not trigger the retry and lands here as
    // well, so both kinds of failure are logged with the asset name.
    if (drawable == null) {
        Logger.logError(Exception("Failed to load local asset drawable! Asset: $assetName"), this)
    }

    return drawable
}

/**
 * FLAG_ACTIVITY_NEW_TASK lets this run from a non-Activity Context. True means startActivity
 * returned; an exception, such as no screen handling the intent, is logged and gives false.
 */
fun Context.openNotificationsSettings(): Boolean {
    try {
        val packageName = this.packageName
        // API 26+ opens the app's own notification settings page. Older versions fall back to the
        // app details screen, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent().apply {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        } else {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                data = Uri.parse("package:$packageName")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        }
        return true
    } catch (e: Exception) {
        Logger.logError(e, this)
    }

    return false
}

fun Context.openPlayStore(appId: String, referrer: String?): Boolean {
    var url = "&referrer=" + Uri.encode(referrer)
    if (referrer == null) {
        url = ""
    }

    try {
        // first try to find it with market:// look up
        startActivity(
            Intent(Intent.ACTION_VIEW,
                "market://details?id=$appId$url".toUri()).apply {
                // Pinning the intent to the Play Store app makes startActivity throw when that app
                // is missing, which sends control to the web URL below.
                setPackage("com.android.vending")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        )
        return true
    } catch (e: Exception) {
        // The web fallback sets no package, so any app that handles the https link, usually a
        // browser, may open it.
        return try {
            // if it wasnt found then try to find it with web app url
            val intentWithUrl =
                Intent(Intent.ACTION_VIEW,
                    "https://play.google.com/store/apps/details?id=$appId$url".toUri()).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            startActivity(intentWithUrl)
            true
        } catch (e: Exception) {
            Logger.logError(e, this)
            false
        }
    }
}

fun Context.openPlayStoreSubscription(productId: String?): Boolean {
    // A null productId leaves sku empty, giving a URL ending in "subscriptions?sku=&package="
    // followed by this app's package name.
    val sku = productId ?: ""
    return try {
        startActivity(
            Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions?sku=$sku&package=$packageName")).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        )
        true
    } catch (e: Exception) {
        Logger.logError(e, this)
        false
    }
}

/**
 * The JVM getter is renamed because its default name, getDisplayDimension, would clash with the
 * extension function of the same signature.
 */
@get:JvmName("displayDimensionValue")
val Context.displayDimension: Dimension
    get() = getDisplayDimension()
