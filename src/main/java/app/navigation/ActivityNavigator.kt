package app.navigation

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.player.PlayerViewModel
import app.prefs.AppPreferences
import app.preview.PreviewFragment
import app.upgrade.UpgradeDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.renrivel.whitenoise.R
import navigation.showDialog
import player.ui.PlayerDialogFragment
import studios.slumber.common.purchases.presentation.PurchaseViewModelFactory

/** Opens the app's screens and dialogs from an activity. */
object ActivityNavigator {

    /** The full player over the current screen. */
    fun openPlayer(activity: AppCompatActivity) {
        activity.showDialog(PlayerDialogFragment())
    }

    /** The sounds tab (home). */
    fun openHome(activity: AppCompatActivity) {
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation)?.selectedItemId = R.id.navigation_sounds
    }

    fun showNoInternetDialog(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.SG_INTERNET_REQUIRED_TITLE)
            .setMessage(R.string.SG_INTERNET_REQUIRED_DESCRIPTION)
            .setPositiveButton(R.string.SG_OK, null)
            .show()
    }

    /**
     * The upgrade dialog featuring the sound [title] (of the mix [mixTitle]); it plays the sound,
     * pauses or opens the player once access is granted, as its arguments say.
     */
    fun startPlayback(
        activity: AppCompatActivity,
        title: String?,
        pauseOnStart: Boolean,
        mixTitle: String?,
        playPreview: Boolean,
        openPlayer: Boolean,
    ) {
        val upgradeDialog = UpgradeDialog()
        upgradeDialog.arguments = Bundle().apply {
            putString("TITLE_KEY", title)
            putBoolean("PAUSE_KEY", pauseOnStart)
            putString("MIX_TITLE_KEY", mixTitle)
            putBoolean("PLAY_PREVIEW_KEY", playPreview)
            putBoolean("OPEN_PLAYER_KEY", openPlayer)
        }
        activity.supportFragmentManager.beginTransaction()
            .add(upgradeDialog, UpgradeDialog::class.java.name)
            .commitAllowingStateLoss()
    }

    /** Locked content asks for the same upgrade dialog. */
    fun showLockedContent(
        activity: AppCompatActivity,
        title: String?,
        pauseOnStart: Boolean,
        mixTitle: String?,
        playPreview: Boolean,
        openPlayer: Boolean,
    ) = startPlayback(activity, title, pauseOnStart, mixTitle, playPreview, openPlayer)

    /**
     * The locked-sound preview (PreviewFragment) for the sound [title]: a 30-second preview,
     * upgrade, or unlock for 12 hours with a rewarded ad. [mixTitle] is the mix it would join.
     * ([rewardedAdReady] is the caller's view of the ad; the dialog checks the ad itself.)
     */
    @JvmStatic
    @JvmOverloads
    fun openLockedSound(
        activity: AppCompatActivity,
        title: String?,
        pauseOnStart: Boolean,
        rewardedAdReady: Boolean,
        mixTitle: String?,
        openPlayer: Boolean = false,
    ) {
        val preview = PreviewFragment()
        preview.arguments = Bundle().apply {
            putString("TITLE_KEY", title)
            putBoolean("PAUSE_KEY", pauseOnStart)
            putString("MIX_TITLE_KEY", mixTitle)
            putBoolean("OPEN_PLAYER_KEY", openPlayer)
        }
        activity.showDialog(preview)
    }

    /** After the player's sounds changed (mix trimmed to the limit), the now-playing data is rebuilt. */
    fun resetPlayers(activity: AppCompatActivity) {
        ViewModelProvider(activity)[PlayerViewModel::class.java].launchPlayback()
    }

    /** The factory of the activity's shared PurchaseViewModel (one model for the activity and its fragments). */
    @JvmStatic
    fun forActivity(activity: AppCompatActivity): ViewModelProvider.Factory = PurchaseViewModelFactory(activity)

    /** [dialog] over the current screen, unless one of its class already shows. */
    fun showDialog(activity: AppCompatActivity, dialog: DialogFragment) {
        val tag = dialog::class.java.name
        if (activity.supportFragmentManager.findFragmentByTag(tag) == null) {
            dialog.show(activity.supportFragmentManager, tag)
        }
    }

    /** The nag paywall (MainActivityCallback 4); its time starts the next 10-day wait. */
    fun showNagScreen(activity: AppCompatActivity) {
        AppPreferences(activity).setNagScreenTimestamp(System.currentTimeMillis())
        startPlayback(activity, null, false, null, false, false)
    }
}
