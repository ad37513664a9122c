/*
 * Opens the system prompt for exempting this app from battery optimization and checks whether the
 * exemption is already granted. Both functions accept a null Context and report false for it.
 */
package studios.slumber.common.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings

import studios.slumber.common.Logger

/**
 * Asks the user to exclude this app from battery optimization through
 * [Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS].
 */
fun Context?.disableBatteryOptimization(): Boolean {

    // A null context cannot start the settings screen, so the call fails fast without logging.
    if (this == null) {
        return false
    }
    return try {
        val i = Intent()
        i.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
        i.data = Uri.parse("package:" + this.applicationInfo.packageName)
        // Required because the receiver may be a non-Activity Context, which cannot start an
        // activity without a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(i)
        true
    } catch (error: Exception) {
        Logger.logError(error, this)
        false
    }
}

/**
 * Null context returns false, which callers cannot tell apart from "not exempt".
 */
fun Context?.isAppIgnoringBatteryOptimizations(): Boolean {
    if (this == null) {
        return false
    }
    val powerManager = this.getSystemService(Context.POWER_SERVICE) as PowerManager
    return powerManager.isIgnoringBatteryOptimizations(this.packageName)
}
