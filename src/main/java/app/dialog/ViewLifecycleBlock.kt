package app.dialog

import app.prefs.AppPreferences
import kotlinx.coroutines.CoroutineScope

/**
 * Work a dialog runs in its view's lifecycle scope. Kind 7 (the battery-optimizer alert) records
 * that the alert has been shown and when, so the next showing offers "don't show again".
 */
fun ViewLifecycleBlock(dialog: BatteryOptimizerDialogFragment, arg: Any?, kind: Int): suspend CoroutineScope.() -> Unit = {
    if (kind == 7) {
        val prefs = AppPreferences(dialog.requireContext())
        prefs.prefs.edit().putBoolean("alreadyDisplayedBatteryOptimizerAlertKey", true).apply()
        prefs.setBatteryOptimizerAlertTimestamp(System.currentTimeMillis())
    }
}
