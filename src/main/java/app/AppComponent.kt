package app

import android.app.Application
import android.content.Context
import app.appsflyer.AppsFlyerHelper
import app.navigation.ActivityNavigator
import app.upgrade.UpgradeDialog
import com.renrivel.whitenoise.DeepSleepSoundsApplication
import com.renrivel.whitenoise.MainActivity
import studios.slumber.common.CommonGlobal

/** The app's component: one deep-link router for the whole process. */
class AppComponent(application: Application) {
    val router = AppsFlyerHelper(application)
}

fun appComponent(context: Context): AppComponent =
    (context.applicationContext as DeepSleepSoundsApplication).appComponent

/**
 * Shows the upgrade dialog for a stored promotional SKU (deep link discount/premium/<sku> or
 * attribution) while full access is not held. Returns whether the paywall is showing.
 */
fun MainActivity.showPaywallIfNeeded(): Boolean {
    if (CommonGlobal.hasFullAccess) return false
    val prefs = getSharedPreferences("com.renrivel.whitenoise.preference_file_key", Context.MODE_PRIVATE)
    if (prefs.getString("promoSkuKey", null) == null) return false
    val tag = UpgradeDialog::class.java.name
    if (supportFragmentManager.findFragmentByTag(tag) == null) {
        ActivityNavigator.startPlayback(this, null, false, null, false, false)
    }
    return true
}
