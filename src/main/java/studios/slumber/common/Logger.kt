/*
 * Sends diagnostics to Bugsnag and Crashlytics. leaveTrace records breadcrumbs, logError records
 * exceptions, and updateTechProperties attaches device state. logError runs the throwable through
 * error filters: if every filter accepts it, it is recorded as an exception, and otherwise its
 * message becomes a breadcrumb. When a Context is given, each trace and error first refreshes a
 * snapshot of battery, power, network and display state as Bugsnag metadata and Crashlytics custom
 * keys. generateCachedDataJson serializes eventHistory and properties into one JSON object.
 */
package studios.slumber.common

import ad.EventHistory
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.util.Log
import com.bugsnag.android.BreadcrumbType
import com.bugsnag.android.Bugsnag
import com.bugsnag.android.Severity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import studios.slumber.common.extensions.areSystemAnimationsEnabled
import studios.slumber.common.extensions.getDisplayDimension
import studios.slumber.common.logger.ConnectionErrorMessageLogFilter
import studios.slumber.common.logger.ErrorLogFilter

object Logger {
    private val eventHistory by lazy { EventHistory() }
    private val properties: MutableMap<String, String> by lazy { mutableMapOf() }
    /**
     * Recomputed on each read, so a new clientFilters list applies from the next call, with the
     * defaults always checked first.
     */
    private val filtersToUse: List<ErrorLogFilter>
        get() = defaultFilters + clientFilters
    val defaultFilters: List<ErrorLogFilter> = listOf(ConnectionErrorMessageLogFilter())
    var clientFilters: List<ErrorLogFilter> = emptyList()

    fun generateCachedDataJson(): String? {
        val serializer = Gson()
        return serializer.toJson(
            mapOf(
                "events" to eventHistory,
                "properties" to properties,
            ),
        )
    }

    // Fire a vanilla leaveBreadcrumb with this
    fun leaveTrace(
        message: String,
        extras: Map<String, String>? = null,
        context: Context? = null,
    ) {
        // Shadows the parameter so the Crashlytics line can have the extras appended, while
        // Bugsnag gets them as a separate map.
        var message = message
        updateTechProperties(context)
        Bugsnag.leaveBreadcrumb(
            message,
            extras ?: emptyMap(),
            BreadcrumbType.MANUAL
        )

        // For example, message "open" with extras {screen=home, id=3} is logged to Crashlytics as
        // "open (screen => home; id => 3)".
        if (!extras.isNullOrEmpty()) {
            val propParts: List<String> = extras.entries
                .map { entry ->
                    "${entry.key}" +
                        " => " +
                        "${entry.value}"
                }
                .toList()

            val stringOfProps = propParts.joinToString("; ")
            message += " ($stringOfProps)"
        }
        FirebaseCrashlytics.getInstance().log(message)
    }

    fun logError(
        throwable: Throwable,
        context: Context?,
        severity: Severity = Severity.WARNING,
        filters: List<ErrorLogFilter> = filtersToUse,
    ) {
        // Every filter must accept the throwable. If the caller passes an empty list, all() is
        // true and the throwable is always recorded.
        if (filters.all { it.isTrackable(throwable) }) {
            Log.e("LOGGER", "$throwable")
            updateTechProperties(context)
            FirebaseCrashlytics.getInstance().recordException(throwable)
            // Applies the requested severity; returning true lets the event be sent.
            Bugsnag.notify(throwable) { event ->
                event.severity = severity
                true
            }
        } else {
            // A rejected throwable with a null message leaves no trace at all.
            throwable.message?.let {
                leaveTrace(it, context = context)
            }
        }
    }

    fun updateTechProperties(context: Context?, userProperties: Map<String, String> = emptyMap()) {
        // Without a Context nothing is attached, not even the given userProperties, because
        // updateUserProperties is reached only from here.
        context ?: return

        val props = getProperties(context)
        // If getProperties failed, this receives an empty map, so no tech keys are updated.
        Bugsnag.addMetadata("tech", props)
        props.forEach { (k, v) ->
            FirebaseCrashlytics.getInstance().setCustomKey(k, v)
        }
        updateUserProperties(context, userProperties = userProperties)
    }

    fun updateUserProperties(context: Context?, userProperties: Map<String, String> = emptyMap()) {
        context ?: return

        Bugsnag.addMetadata("user", userProperties)
        userProperties.forEach { (k, v) ->
            FirebaseCrashlytics.getInstance().setCustomKey(k, v)
        }
    }

    @SuppressLint("HardwareIds", "Range")
    private fun getProperties(context: Context): Map<String, String> {
        // Any exception while reading system services, such as a null service failing its cast, is
        // reported and gives an empty map.
        return try {
            val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager

            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager

            // Every value is stored as a string. Entries that need a newer API level than the
            // device has get "UNKNOWN".
            val properties = mapOf(
                "ignoringBatteryOptimizations" to (powerManager.isIgnoringBatteryOptimizations(context.packageName).toString()),
                "isBackgroundRestricted" to (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    activityManager.isBackgroundRestricted.toString()
                } else {
                    "UNKNOWN"
                }),
                "batteryDischargePrediction" to (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    powerManager.batteryDischargePrediction.toString()
                } else {
                    "UNKNOWN"
                }),
                "isDeviceLightIdleMode" to (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    powerManager.isDeviceLightIdleMode.toString()
                } else {
                    "UNKNOWN"
                }),
                "isLowPowerStandbyEnabled" to (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    powerManager.isLowPowerStandbyEnabled.toString()
                } else {
                    "UNKNOWN"
                }),
                "isPowerSaveMode" to powerManager.isPowerSaveMode.toString(),
                "isDeviceIdleMode" to powerManager.isDeviceIdleMode.toString(),
                "buildEnvironment" to "production",
                "enableDevelopFeatures" to "false",
                "systemAnimationsEnabled" to context.areSystemAnimationsEnabled().toString(),
                "networkState" to when {
                    // Wi-Fi is checked first, so a network with both transports reports "1".
                    // Cellular alone gives "0", and no active network (null capabilities) gives
                    // "UNKNOWN".
                    networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true -> {
                        "1"
                    }
                    networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> {
                        "0"
                    }
                    else -> {
                        "UNKNOWN"
                    }
                },
                "batteryStatus" to ((if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS)
                } else {
                    BatteryManager.BATTERY_PLUGGED_AC
                })).toString(),
                "batteryLevel" to batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY).toString(),
                "currentTime" to System.currentTimeMillis().toString(),
                "screenSize" to context.getDisplayDimension().toString(),
                "isChromebook" to context.packageManager
                    .hasSystemFeature("org.chromium.arc.device_management")
                    .toString(),
            )

            return properties
        } catch (exception: Exception) {
            // Reports directly rather than through logError, which would call updateTechProperties
            // and re-enter this method.
            FirebaseCrashlytics.getInstance().recordException(exception)
            Bugsnag.notify(exception)
            mapOf()
        }
    }

    fun d(message: String) {
        // Writes only to logcat and never reaches the crash services.
        Log.d("LOGGER", message)
    }

    fun log(message: String) {
        // No Context is passed, so device properties are not refreshed before the breadcrumb.
        leaveTrace(message)
    }
}
