package app.navigation

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.renrivel.whitenoise.R
import studios.slumber.common.purchases.presentation.PurchaseViewModelFactory

/** The factory of the activity's shared PurchaseViewModel. */
fun AppCompatActivity.viewModelFactory(): ViewModelProvider.Factory = PurchaseViewModelFactory(this)

/** The upgrade dialog with no featured sound. */
fun AppCompatActivity.showPaywall() {
    ActivityNavigator.startPlayback(this, null, false, null, false, false)
}

/** The sound catalog (the sounds tab). */
fun AppCompatActivity.openCatalogWithMargin() {
    findViewById<BottomNavigationView>(R.id.bottomNavigation)?.selectedItemId = R.id.navigation_sounds
}

/**
 * A store sound's screen: locked, the upgrade dialog featuring it; otherwise the full player.
 * (No ad is shown on this path, whatever [suppressAd] and [launchType] say.)
 */
fun AppCompatActivity.openStoreSound(title: String, suppressAd: Boolean, launchType: Any?, isLockedSound: Boolean) {
    if (isLockedSound) {
        ActivityNavigator.startPlayback(this, title, false, null, false, false)
    } else {
        ActivityNavigator.openPlayer(this)
    }
}
